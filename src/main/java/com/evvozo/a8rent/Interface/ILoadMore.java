/*
 * Callback contract with a single no-argument method, onLoadMore.
 */
package com.evvozo.a8rent.Interface;

public interface ILoadMore {

    void onLoadMore();
}
