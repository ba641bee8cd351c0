package com.tc.sport.modle;

/**
 * Reply of upLoadTXT: only code and msg.
 */
public class UpLoadTXTRepones extends BaseResponse {
}
