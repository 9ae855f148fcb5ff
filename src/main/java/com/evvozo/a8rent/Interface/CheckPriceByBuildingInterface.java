/*
 * Callback contract delivering one string result through UploadResult.
 */
package com.evvozo.a8rent.Interface;

public interface CheckPriceByBuildingInterface {
    void UploadResult(String response);
}
