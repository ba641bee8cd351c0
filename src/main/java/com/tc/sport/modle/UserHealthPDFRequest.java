/*
 * Request that declares no fields of its own beyond what BaseRequest holds.
 */
package com.tc.sport.modle;

import com.tc.sport.modle.request.BaseRequest;

public class UserHealthPDFRequest extends BaseRequest {
}
