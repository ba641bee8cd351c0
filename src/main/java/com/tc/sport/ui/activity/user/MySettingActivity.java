/*
 * Settings screen that links to the account, profile, password and about pages, logs the user out,
 * and shows and clears the app's cache. Cache work runs on plain background threads.
 * calculateCacheSize sums the internal and external cache folders and posts the formatted size to
 * the UI through mHandler. deleteCacheFile clears Glide's disk cache and both cache folders, then
 * starts a fresh size calculation. Two AtomicBoolean flags stop either task from running twice at
 * once, so repeated taps are dropped while one is in progress.
 */
package com.tc.sport.ui.activity.user;

import android.content.Intent;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tc.sport.MyApplication;
import com.tc.sport.R;
import com.tc.sport.common.util.CommonUtil;
import com.tc.sport.ui.activity.login.AuthorLoginActivity;
import com.tc.sport.ui.base.BaseActivity;
import com.tc.sport.util.SPHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 个人设置页面
 * 
 */
public class MySettingActivity extends BaseActivity {

	private Button btnLogout;
	private ImageView ivBack;
	private TextView tvTitle;
	private RelativeLayout rlBindAccout, rlUserSetting, rlChangePwd, rlClearCache, rlAbout;

	private TextView tvCacheSize;
	/**
	 * Created along with the activity on the main thread, so runnables posted to it can safely
	 * update views.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Guard flags: each runnable claims its own flag with compareAndSet and releases it once its
	 * file work is done.
	 */
	private final AtomicBoolean mCalculateCacheSize = new AtomicBoolean(), mDeletingCache = new AtomicBoolean();

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_my_setting;
	}

	@Override
	protected void getExtraParams() {

	}

	@Override
	protected void initUIComponent() {
		btnLogout = (Button) findViewById(R.id.btnLogout);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		rlBindAccout = (RelativeLayout) findViewById(R.id.rl_bind_accout);
		rlUserSetting = (RelativeLayout) findViewById(R.id.rl_user_setting);
		rlChangePwd = (RelativeLayout) findViewById(R.id.rl_change_pwd);
		rlClearCache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
		rlAbout = (RelativeLayout) findViewById(R.id.rl_about);
		tvCacheSize = (TextView) findViewById(R.id.tv_cache_size);

		tvTitle.setText(R.string.setup);
	}

	@Override
	protected void processLogic() {
		// Walking the cache folders can be slow, so the size is computed off the main thread.
		new Thread(calculateCacheSize).start();
	}

	@Override
	protected void setListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnLogout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Overwrites the stored login type with an empty value before moving to the login
				// screen.
				SPHelper.saveLoginType(MyApplication.getAppInstance(), "");
				Intent intent = new Intent(MySettingActivity.this, AuthorLoginActivity.class);
				// NEW_TASK together with CLEAR_TASK removes every activity in the current task, so
				// Back from the login screen cannot return to the logged-in pages.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});

		rlBindAccout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MySettingActivity.this, BindManageActivity.class);
				startActivity(intent);
			}
		});

		rlUserSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), MyInfoActivity.class);
				startActivity(intent);
			}
		});

		rlChangePwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MySettingActivity.this, ResetPasswordActivity.class);
				startActivity(intent);
			}
		});

		rlClearCache.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts a new thread on every tap; while a deletion is running, the
				// mDeletingCache flag makes the extra threads return at once.
				new Thread(deleteCacheFile).start();
			}
		});
		rlAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MySettingActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});

	}

	Runnable deleteCacheFile = new Runnable() {

		@Override
		public void run() {
			// Returns immediately if another deletion already holds the flag.
			if (!mDeletingCache.compareAndSet(false, true)) {
				return;
			}
			// Glide requires clearDiskCache to run off the main thread, which is why this runnable
			// is started on its own thread.
			Glide.get(MySettingActivity.this).clearDiskCache();
			CommonUtil.trimCache(MyApplication.getAppInstance());
			CommonUtil.deleteDir(getExternalCacheDir());
			// The flag is released before the toast and the recalculation, so a new deletion can
			// begin as soon as the files are gone.
			mDeletingCache.set(false);

			if (!isFinishing()) {
				showToast("清除缓存成功");
				// update
				Thread thread = new Thread(calculateCacheSize);
				thread.start();
			}
		}
	};

	Runnable calculateCacheSize = new Runnable() {

		@Override
		public void run() {
			if (!mCalculateCacheSize.compareAndSet(false, true)) {
				return;
			}

			// Sum of the internal app cache and the external cache folder, later passed to
			// formatFileSize as a byte count.
			long size = CommonUtil.getFolderSize(getCacheDir()) + CommonUtil.getFolderSize(getExternalCacheDir());

			// Cleared before posting, so another calculation may start while this result is still
			// waiting to be shown.
			mCalculateCacheSize.set(false);

			if (!isFinishing()) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Checked again because the activity may finish between the post and the
						// moment the runnable runs.
						if (!isFinishing()) {
							tvCacheSize.setText(Formatter.formatFileSize(getApplicationContext(), size));
						}
					}
				});
			}
		}
	};

}
