package com.google.android.exoplayer2.ext.ffmpeg;

import android.os.Handler;

import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;

/**
 * Stand-in for ExoPlayer's {@code com.google.android.exoplayer2.ext.ffmpeg.FfmpegAudioRenderer}
 * (com.google.android.exoplayer:extension-ffmpeg), which Maven Central does not serve here; its native
 * FFmpeg decoder can't be built here either.
 * A renderer that supports no format, so ExoPlayer leaves it out and decodes with the
 * MediaCodecAudioRenderer that follows it.
 */
public final class FfmpegAudioRenderer extends BaseRenderer {

    public FfmpegAudioRenderer(Handler eventHandler, AudioRendererEventListener eventListener) {
        super(C.TRACK_TYPE_AUDIO);
    }

    @Override
    public String getName() {
        return "FfmpegAudioRenderer";
    }

    @Override
    public int supportsFormat(Format format) {
        return RendererCapabilities.create(C.FORMAT_UNSUPPORTED_TYPE);
    }

    @Override
    public void render(long positionUs, long elapsedRealtimeUs) {
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isEnded() {
        return true;
    }
}
