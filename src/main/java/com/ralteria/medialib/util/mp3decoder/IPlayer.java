/*
 * Callbacks telling a client when playback opened and closed.
 */
package com.ralteria.medialib.util.mp3decoder;

public interface IPlayer {
    void opened();
    void closed(boolean breakplay);
}
