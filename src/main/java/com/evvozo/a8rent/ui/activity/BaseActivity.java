package com.evvozo.a8rent.ui.activity;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of screens that name the view a Snackbar is anchored to.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract View getSnackbarAnchorView();
}
