package com.peltero.xwap;

// PLACEHOLDER: to be written (issue 4)
public class LocationActivity extends android.app.Activity {
}
