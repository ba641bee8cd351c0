/*
 * Response type that adds no fields to the shared BaseResponse envelope.
 */
package com.tc.sport.modle.response;

import com.tc.sport.modle.BaseResponse;

public class ChronicDiseaseResponse extends BaseResponse {
}
