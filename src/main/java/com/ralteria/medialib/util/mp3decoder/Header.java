/*
 * Parses a 32-bit MPEG audio frame header word into its fields and derives the frame size,
 * side-info size and main-data size from the bitrate and sampling-rate tables. initialize() resets
 * the sizes and layer before a new header, decode() fills the fields from the word, and the
 * getters and toString read that decoded state. The lsf flag (0 for MPEG-1, 1 otherwise) selects
 * the bitrate table row. It also doubles the sampling-rate divisor in layer III frame sizes and in
 * frame durations.
 */
package com.ralteria.medialib.util.mp3decoder;

/**
 * The {@code Header} class represents a mp3 frame header and the side-info.
 */
public final class Header {
    /**
     * Mpeg-2.5 identifier.
     */
    public static final int MPEG25 = 0;
    /**
     * Mpeg-2 identifier.
     */
    public static final int MPEG2 = 2;
    /**
     * Mpeg-I identifier.
     */
    public static final int MPEG1 = 3;
    private boolean isIntensity;
    private boolean isMS;
    private int layer;
    private int bitrate_index;
    private int maindatasize;
    private int framesize;
    private int sampling_frequency;
    private int sideinfosize;
    private int padding;
    private int protection_bit;
    private int mode;
    private int mode_extension;
    private int verID;
    /**
     * 0 for MPEG-1 and 1 for MPEG-2 and 2.5; used as the first bitrate index and as a shift on the
     * sampling rate.
     */
    private int lsf;
    /**
     * Bitrates in kbps; index 0 gives 0, which makes framesize 0.
     */
    private int[][][] bitrate = {//[lsf][layer-1][index]
        {//MPEG-1
            {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448 },
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384 },
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 }
        },
        {//MPEG-2
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256 },
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 },
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 }
        }
    };
    /**
     * Rows are indexed directly by verID, so row 1 (the reserved version code) and column 3 (the
     * reserved frequency code) hold 0.
     */
    private int[][] samplingRate = {//[2.5-resv-2-1][index]
        {11025, 12000, 8000, 0,},
        {0, 0, 0, 0,},
        {22050, 24000, 16000, 0,},
        {44100, 48000, 32000, 0,}
    };

    public Header() {
    }

    protected void initialize() {
        framesize = 0;
        sideinfosize = 0;
        layer = 0;
        verID = 1;
    }

    /**
     * Each field is shifted down to bit 0 and masked to its width.
     */
    protected void decode(int headerstring) {
        this.verID = (headerstring >> 19) & 0x3;
        // The two-bit layer code is inverted: code 3 means layer 1 and code 1 means layer 3, while
        // code 0 gives 4, which matches no case below.
        layer = 4 - ((headerstring >> 17) & 0x3);
        protection_bit = (headerstring >> 16) & 0x1;
        bitrate_index = (headerstring >> 12) & 0xF;
        sampling_frequency = (headerstring >> 10) & 0x3;
        padding = (headerstring >> 9) & 0x1;
        mode = (headerstring >> 6) & 0x3;
        mode_extension = (headerstring >> 4) & 0x3;

        // Both flags are set only in joint stereo (mode 1), from bit 1 (M/S) and bit 0 (intensity)
        // of mode_extension.
        isMS = (mode == 1) && ((mode_extension & 0x2) != 0);
        isIntensity = (mode == 1) && ((mode_extension & 0x1) != 0);

        lsf = (verID == MPEG1) ? 0 : 1;

        switch (layer) {
            case 1:
                framesize = bitrate[lsf][0][bitrate_index] * 12000;
                framesize /= samplingRate[verID][sampling_frequency];
                framesize += padding;
                framesize <<= 2;
                break;
            case 2:
                framesize = bitrate[lsf][1][bitrate_index] * 144000;
                framesize /= samplingRate[verID][sampling_frequency];
                framesize += padding;
                break;
            case 3:
                // 128 kbps MPEG-1 at 44100 Hz gives 18432000/44100 = 417 bytes, or 418 with
                // padding; for lsf the divisor doubles, so 64 kbps at 22050 Hz gives 9216000/44100
                // = 208.
                framesize = bitrate[lsf][2][bitrate_index] * 144000;
                framesize /= samplingRate[verID][sampling_frequency] << lsf;
                framesize += padding;

                if (verID == MPEG1) {
                    // Mode 3 is mono, which takes less side info than the two-channel modes.
                    sideinfosize = (mode == 3) ? 17 : 32;
                } else {
                    sideinfosize = (mode == 3) ? 9 : 17;
                }
                break;
        }
        // What remains after the 4-byte header and the side info, e.g. 417 - 4 - 32 = 381; a CRC
        // takes 2 more bytes.
        maindatasize = framesize - 4 - sideinfosize;
        if (protection_bit == 0) {
            maindatasize -= 2;
        }
    }

    public boolean isProtected() {
        // The bit is active-low: 0 means a CRC is present.
        return (protection_bit == 0);
    }

    public boolean isMS() {
        return isMS;
    }

    public boolean isIntensityStereo() {
        return isIntensity;
    }

    /**
     * Returns the frame bitrate index (0-15).
     */
    public int getBitrateIndex() {
        return bitrate_index;
    }

    /**
     * Returns the number of channels (1-2)
     */
    public int getChannels() {
        return (mode == 3) ? 1 : 2;
    }

    /**
     * Returns the mode (0-3).
     */
    public int getMode() {
        return mode;
    }

    /**
     * Returns the mode extensions (0-3).
     */
    public int getModeExtension() {
        return mode_extension;
    }

    /**
     * Returns the verID (0, 2 or 3).
     */
    public int getVersion() {
        return verID;
    }

    /**
     * Returns the layer id (1, 2 or 3).
     */
    public int getLayer() {
        return layer;
    }

    /**
     * Returns the bitrate of the frame.
     */
    public int getBitrate() {
        // layer must be 1 to 3 here, since layer - 1 indexes the table.
        return bitrate[lsf][layer - 1][bitrate_index];
    }

    /**
     * Returns the sampling frequency (0-3).
     */
    public int getSamplingFrequency() {
        return sampling_frequency;
    }

    public int getSamplingRate() {
        return samplingRate[verID][sampling_frequency];
    }

    public int getMainDataSize() {
        return maindatasize;
    }

    public int getSideInfoSize() {
        return sideinfosize;
    }

    /**
     * Returns the Frame size in bytes.
     */
    public int getFrameSize() {
        return framesize;
    }

    /**
     * Returns the size in bytes of the PCM data decoded from one frame.
     */
    public int getPcmSize(){
        // 4608 equals 1152 samples × 2 channels × 2 bytes; non-MPEG-1 frames hold half as many,
        // and mono halves the result again.
        int pcmSize = (verID == Header.MPEG1 ? 4608 : 2304);
        return mode == 3 ? pcmSize>>1: pcmSize;
    }

    /**
     * Returns the duration of the frame in seconds.
     */
    public float getFrameDuration() {
        return getFrameDurationMs() / 1000.0f ;       
    }
    /**
     * Returns the duration of the frame in milliseconds.
     */
    public float getFrameDurationMs() {
        // 1152 samples × 1000 over the rate, with the rate doubled for lsf frames: 44100 Hz MPEG-1
        // and 22050 Hz MPEG-2 both give about 26.12 ms.
        return (1152000.0f / (float) (getSamplingRate()<<lsf));
    }

    @Override
    public String toString() {
        StringBuilder sbuf = new StringBuilder();
        if (verID == MPEG25) {
            sbuf.append("MPEG-2.5");
        } else {
            if (verID == MPEG2) {
                sbuf.append("MPEG-2");
            } else if (verID == MPEG1) {
                sbuf.append("MPEG-1");
            } else {
                // Only verID 1, the reserved version code, reaches this branch.
                return "Let me tell you gently\nThe header is unavailable";
            }
        }
        sbuf.append(", Layer ");
        sbuf.append(layer);
        sbuf.append(", ");
        sbuf.append(getSamplingRate());
        sbuf.append("Hz, ");
        
        if (mode == 0) {
            sbuf.append("Stereo");
        } else {
            if (mode == 1) {
                sbuf.append("Joint Stereo");
            } else {
                if (mode == 2) {
                    sbuf.append("Dual channel");
                } else if (mode == 3) {
                    sbuf.append("Mono");
                }
            }
        }
        // Appended for any mode, not only joint stereo.
        if (mode_extension == 1) {
            sbuf.append("(I/S)");
        } else {
            if (mode_extension == 2) {
                sbuf.append("(M/S)");
            } else if (mode_extension == 3) {
                sbuf.append("(I/S & M/S)");
            }
        }
        sbuf.append("\n frameduration:").append(getFrameDuration());
        sbuf.append(" framesize:").append(getFrameSize());
        sbuf.append(" pcmsize:").append(getPcmSize());
        sbuf.append(" bitrate:").append(getBitrate());
        sbuf.append(" channels:").append(getChannels());
        return sbuf.toString();
    }
}
