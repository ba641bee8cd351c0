/*
 * Response carrying one DataBean of sport totals: counts, times and calories overall, and split
 * across the aerobic, anti and practice categories.
 */
package com.tc.sport.modle;

/**
 * Extends BaseResponse, adding only the data field.
 */
public class UserSportLogResponse extends BaseResponse {

    /**
     * Null until set, so callers must check it before reading any total.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Every int field defaults to 0 and every String field to null when never set, so a missing
     * value reads as zero rather than failing.
     */
    public static class DataBean {

        /**
         * Counts per category; sport_count and day_count below are separate totals, and nothing
         * here sums the three into them.
         */
        private int aerobic_count;
        private int anti_count;
        private int practice_count;
        private int active_time;
        /**
         * calories and times are strings, unlike the int totals, so callers must parse them before
         * doing arithmetic and must handle null or non-numeric text.
         */
        private String calories;
        private String times;
        private int sport_count;
        private int day_count;

        /**
         * Per-category time and calorie pairs as ints; this class fixes no units for them and
         * never checks them against active_time or calories.
         */
        private int aerobic_time;
        private int aerobic_calorie;
        private int anti_time;
        private int anti_calorie;
        private int practice_time;
        private int practice_calorie;

        /**
         * Each accessor below is a plain field read or write with no check or conversion.
         */
        public int getAerobic_count() {
            return aerobic_count;
        }

        public void setAerobic_count(int aerobic_count) {
            this.aerobic_count = aerobic_count;
        }

        public int getAnti_count() {
            return anti_count;
        }

        public void setAnti_count(int anti_count) {
            this.anti_count = anti_count;
        }

        public int getPractice_count() {
            return practice_count;
        }

        public void setPractice_count(int practice_count) {
            this.practice_count = practice_count;
        }

        public int getActive_time() {
            return active_time;
        }

        public void setActive_time(int active_time) {
            this.active_time = active_time;
        }

        public String getCalories() {
            return calories;
        }

        public void setCalories(String calories) {
            this.calories = calories;
        }

        public String getTimes() {
            return times;
        }

        public void setTimes(String times) {
            this.times = times;
        }

        public int getSport_count() {
            return sport_count;
        }

        public void setSport_count(int sport_count) {
            this.sport_count = sport_count;
        }

        public int getDay_count() {
            return day_count;
        }

        public void setDay_count(int day_count) {
            this.day_count = day_count;
        }


        public int getAerobic_time() {
            return aerobic_time;
        }

        public void setAerobic_time(int aerobic_time) {
            this.aerobic_time = aerobic_time;
        }

        public int getAerobic_calorie() {
            return aerobic_calorie;
        }

        public void setAerobic_calorie(int aerobic_calorie) {
            this.aerobic_calorie = aerobic_calorie;
        }

        public int getAnti_time() {
            return anti_time;
        }

        public void setAnti_time(int anti_time) {
            this.anti_time = anti_time;
        }

        public int getAnti_calorie() {
            return anti_calorie;
        }

        public void setAnti_calorie(int anti_calorie) {
            this.anti_calorie = anti_calorie;
        }

        public int getPractice_time() {
            return practice_time;
        }

        public void setPractice_time(int practice_time) {
            this.practice_time = practice_time;
        }

        public int getPractice_calorie() {
            return practice_calorie;
        }

        public void setPractice_calorie(int practice_calorie) {
            this.practice_calorie = practice_calorie;
        }

    }
}
