package com.calnolor.ucard.ui;

/**
 * One region of a game's inputs: its id, the text shown and the value sent, and whether its
 * servers are fetched from the server.
 */
final class ChargeInfo {

    public String id;
    public String text;
    public String value;
    public boolean serversAsync;

    ChargeInfo() {
    }
}
