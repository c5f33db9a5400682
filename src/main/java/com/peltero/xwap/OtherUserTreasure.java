package com.peltero.xwap;

// PLACEHOLDER: to be written (issue 6)
public class OtherUserTreasure extends android.app.Activity {
}
