/*
 * Callback through which UploadImgToServerTask returns the uploaded filename, or "".
 */
package com.evvozo.a8rent.Interface;

public interface ImgToServerInteface {
    void UploadResult(String response);
}
