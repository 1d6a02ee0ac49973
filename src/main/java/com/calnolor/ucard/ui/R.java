package com.calnolor.ucard.ui;

public final class R {
}
