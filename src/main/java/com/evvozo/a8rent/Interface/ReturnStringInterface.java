/*
 * Callback contract handing one string result to GetResult.
 */
package com.evvozo.a8rent.Interface;

public interface ReturnStringInterface {
    void GetResult(String response);
}
