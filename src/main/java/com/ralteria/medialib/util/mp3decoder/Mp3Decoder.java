/*
 * Static helpers that decode a whole MP3, from a path or a stream, into one byte array. Each call
 * builds its own DecoderAdapter around a new Audio, and returns null when decoding throws
 * IOException.
 */
package com.ralteria.medialib.util.mp3decoder;

import java.io.IOException;
import java.io.InputStream;

public class Mp3Decoder {
    public static byte[] decode(String mp3, int ms) {
        byte[] ret = null;
        DecoderAdapter decoderAdapter = new DecoderAdapter(new Audio(ms));
        try {
            ret = decoderAdapter.decodec(mp3, ms);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static byte[] decode(InputStream mp3Stream, int ms) {
        byte[] ret = null;
        DecoderAdapter decoderAdapter = new DecoderAdapter(new Audio(ms));
        try {
            ret = decoderAdapter.decodec(mp3Stream, ms);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
