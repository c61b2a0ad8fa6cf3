/*
 * Changes the speed and pitch of interleaved 16-bit PCM audio. Callers push samples with
 * queueInput, pull results with getOutput and call flushInput at the end of a stream.
 * processFrames estimates each chunk's pitch period with findPitchPeriod, sometimes on a
 * down-mixed copy from computeAveragePitch. It then drops or repeats whole periods with overlapAdd
 * cross-fades to change tempo, and resamples the new output through scaledBuffer to change pitch.
 * inputFrames, outputFrames and pitchFrames count the frames held at the front of each buffer.
 */
package unnamed;

import java.nio.ShortBuffer;
import java.util.Arrays;

public final class SonicStretcher {

    public final int sampleRate;
    public final int channelCount;
    public final float speed;
    public final float pitch;
    /**
     * Input-to-output sample-rate ratio; for example, 48000 in and 44100 out gives about 1.088.
     */
    public final float rate;
    public final int minPeriod;
    public final int maxPeriod;
    public final int pitchBufferSize;
    public final short[] pitchBuffer;
    public short[] inputBuffer;
    public short[] outputBuffer;
    public short[] scaledBuffer;
    public int inputFrames;
    public int outputFrames;
    /**
     * Frames waiting in scaledBuffer for resampling; one frame is carried between calls as the
     * left neighbour for interpolation.
     */
    public int pitchFrames;
    public int lastPeriod;
    /**
     * Average per-frame difference at the best and the worst candidate period, written by
     * findPitchPeriod and read by processFrames to judge the estimate.
     */
    public int minDiff;
    public int maxDiff;
    /**
     * Frames still to copy unchanged after the last cross-fade, set when the tempo lies between
     * 0.5 and 2.
     */
    public int pendingSamples;
    /**
     * resamplePos counts input frames and resampleBlock counts output frames within one cycle of
     * oldSampleRate input frames.
     */
    public int resamplePos;
    public int resampleBlock;
    public int previousMinDiff;

    public SonicStretcher(int sampleRate, int channelCount, float speed, float pitch,
                          int outputSampleRate) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.speed = speed;
        this.pitch = pitch;
        this.rate = (float) sampleRate / outputSampleRate;
        // At 44100 Hz this gives minPeriod 110 and maxPeriod 678, the periods of 400 Hz and 65 Hz,
        // and a pitchBufferSize of 1356 frames.
        minPeriod = sampleRate / 400;
        maxPeriod = sampleRate / 65;
        pitchBufferSize = maxPeriod * 2;
        pitchBuffer = new short[pitchBufferSize];
        inputBuffer = new short[pitchBufferSize * channelCount];
        outputBuffer = new short[pitchBufferSize * channelCount];
        scaledBuffer = new short[pitchBufferSize * channelCount];
    }

    /**
     * Cross-fades framesToOverlap frames per channel, linearly from rampDown into rampUp.
     * Positions are in frames and samples are interleaved, hence the index frame * channelCount +
     * channel. With 4 frames, frame 1 gets 3/4 of rampDown plus 1/4 of rampUp, and a count of 0
     * writes nothing.
     */
    public static void overlapAdd(int framesToOverlap, int channelCount, short[] out,
        int outPosition, short[] rampDown, int rampDownPosition, short[] rampUp,
        int rampUpPosition) {
        for (int i = 0; i < channelCount; i++) {
            int o = outPosition * channelCount + i;
            int u = rampUpPosition * channelCount + i;
            int d = rampDownPosition * channelCount + i;
            for (int t = 0; t < framesToOverlap; t++) {
                out[o] = (short) ((rampDown[d] * (framesToOverlap - t) + rampUp[u] * t) / framesToOverlap);
                o += channelCount;
                d += channelCount;
                u += channelCount;
            }
        }
    }

    public void getOutput(ShortBuffer output) {
        // Takes as many whole frames as fit. For example, stereo with 10 shorts free and 8 frames
        // queued writes 5 frames, and the remaining 3 move to the front so outputBuffer keeps
        // starting at index 0.
        int framesToWrite = Math.min(output.remaining() / channelCount, outputFrames);
        output.put(outputBuffer, 0, framesToWrite * channelCount);
        outputFrames -= framesToWrite;
        System.arraycopy(outputBuffer, framesToWrite * channelCount, outputBuffer, 0,
            outputFrames * channelCount);
    }

    public void queueInput(ShortBuffer input) {
        // Only whole frames are read; a trailing partial frame stays in input.
        int framesToWrite = input.remaining() / channelCount;
        inputBuffer = ensureCapacity(inputBuffer, inputFrames, framesToWrite);
        input.get(inputBuffer, inputFrames * channelCount, ((framesToWrite * channelCount * 2)
            / 2));
        inputFrames += framesToWrite;
        processFrames();
    }

    public void clear() {
        // Resets the counters and the state carried between calls, but keeps the buffers at their
        // grown size; speed, pitch and rate stay as they are.
        inputFrames = 0;
        outputFrames = 0;
        pitchFrames = 0;
        lastPeriod = 0;
        minDiff = 0;
        maxDiff = 0;
        pendingSamples = 0;
        resamplePos = 0;
        resampleBlock = 0;
        previousMinDiff = 0;
    }

    public void flushInput() {
        int initialFrameCount = inputFrames;
        // The expected total output: queued input divided by tempo, plus the frames waiting for
        // resampling, divided by the resampling ratio and rounded. For example, speed 2, pitch 1,
        // rate 1, 1000 input frames and no output give 500.
        int remainingFrameCount = outputFrames
            + (int) ((initialFrameCount / (speed / pitch) + pitchFrames) / (rate * pitch) + 0.5f);

        // Appends two chunks of silence so the loop in processFrames, which needs pitchBufferSize
        // frames ahead, can consume all of the real input.
        inputBuffer = ensureCapacity(inputBuffer, inputFrames,
                inputFrames + 2 * pitchBufferSize);
        for (int i = 0; i < 2 * pitchBufferSize * channelCount; i++) {
            inputBuffer[inputFrames * channelCount + i] = 0;
        }
        inputFrames += 2 * pitchBufferSize;
        processFrames();
        // Output made from the silence padding is cut back to the expected count.
        if (outputFrames > remainingFrameCount) {
            outputFrames = remainingFrameCount;
        }
        // Leftover padding and carried state are dropped so the next stream starts empty.
        inputFrames = 0;
        pendingSamples = 0;
        pitchFrames = 0;
    }

    public int getInputBytes() {
        // Two bytes per 16-bit sample; for example, 100 stereo frames are 400 bytes.
        return inputFrames * channelCount * 2;
    }

    public int getOutputBytes() {
        return outputFrames * channelCount * 2;
    }

    public short[] ensureCapacity(short[] array, int frameCount,
                                   int additionalFrameCount) {
        int currentFrameCount = array.length / channelCount;
        int newFrameCount = frameCount + additionalFrameCount;
        // Works in frames and returns the same array when the frames fit, so callers must keep the
        // returned reference. For example, stereo length 200 is 100 frames: with 90 used and 20
        // more needed, the new size is 100*3/2+20 = 170 frames, or 340 shorts.
        if (newFrameCount <= currentFrameCount) {
            return array;
        }
        // Grows to one and a half times the current capacity plus the requested frames
        int newFrameCountIncludingPadding = currentFrameCount * 3 / 2 + additionalFrameCount;
        return Arrays.copyOf(array, newFrameCountIncludingPadding * channelCount);
    }

    public void appendOutput(short[] buffer, int startFrame, int frameCount) {
        outputBuffer = ensureCapacity(outputBuffer, outputFrames, frameCount);
        System.arraycopy(buffer, startFrame * channelCount, outputBuffer, outputFrames * channelCount,
            frameCount * channelCount);
        outputFrames += frameCount;
    }

    public void computeAveragePitch(short[] buffer, int startFrame, int minPeriod) {
        // The third argument acts as a down-sampling factor: each pitchBuffer entry is the mean of
        // that many frames across all channels. In stereo with factor 11, each entry averages 22
        // samples, and 1356 / 11 gives 123 entries; factor 1 only down-mixes.
        int numPeriods = pitchBufferSize / minPeriod;
        int periodLength = minPeriod * channelCount;
        int offset = startFrame * channelCount;
        for (int period = 0; period < numPeriods; period++) {
            int sum = 0;
            int pitchBufferOffset = period * periodLength;
            for (int i = 0; i < periodLength; i++) {
                sum += buffer[pitchBufferOffset + offset + i];
            }
            pitchBuffer[period] = (short) (sum / periodLength);
        }
    }

    public int findPitchPeriod(short[] buffer, int startFrame, int minPeriod, int maxPeriod) {
        // Scores each candidate period by the summed absolute difference between one period of
        // samples and the next, reading buffer as mono. Scores are compared per frame by
        // cross-multiplying: for 100 frames with diff 500 against 120 frames with diff 480,
        // 480*100 < 500*120, so 120 wins.
        int minDiff = 1;
        // These starting values make the first candidate win the minimum test, since diff * 0 is
        // below period, and make any nonzero diff win the maximum test.
        int minPeriodResult = 0;
        int maxDiff = 0;
        int maxPeriodResult = 255;
        int offset = startFrame * channelCount;
        for (int period = minPeriod; period <= maxPeriod; period++) {
            int diff = 0;
            for (int i = 0; i < period; i++) {
                short s1 = buffer[offset + i];
                short s2 = buffer[offset + period + i];
                diff += Math.abs(s1 - s2);
            }
            if (diff * minPeriodResult < minDiff * period) {
                minDiff = diff;
                minPeriodResult = period;
            }
            if (diff * maxPeriodResult > maxDiff * period) {
                maxDiff = diff;
                maxPeriodResult = period;
            }
        }
        // Stored as per-frame averages for the reliability check in processFrames.
        this.minDiff = minDiff / minPeriodResult;
        this.maxDiff = maxDiff / maxPeriodResult;
        return minPeriodResult;
    }

    public void processFrames() {
        int originalOutputFrameCount = outputFrames;
        // A pitch of 2 at speed 1 gives tempo 0.5, which doubles the length, then a resampling
        // ratio of 2, which halves it again and raises the pitch.
        float tempo = speed / pitch;
        float rate = this.rate * pitch;
        // Near 1 the tempo pass is skipped and the input goes straight to output.
        if (tempo > 1.00001 || tempo < .99999) {
            int consumed = 0;
            // Each step reads up to two maximum periods past consumed, so pitchBufferSize frames
            // must remain.
            for (; inputFrames - (consumed + pitchBufferSize) >= 0; ) {
                int period;
                if (pendingSamples > 0) {
                    // Copies frames owed from the previous cross-fade, at most one chunk per step.
                    int n = Math.min(pitchBufferSize, pendingSamples);
                    appendOutput(inputBuffer, consumed, n);
                    pendingSamples -= n;
                    consumed += n;
                } else {
                    short[] inputBuffer = this.inputBuffer;
                    int minPeriod = this.minPeriod;
                    int maxPeriod = this.maxPeriod;
                    // Above 4 kHz the period is first searched on a down-sampled copy
                    int searchIndex = sampleRate > 4000 ? sampleRate / 4000 : 1;
                    int retPeriod;
                    // At 44100 Hz the factor is 11 and the coarse search covers [10, 61] on the
                    // averaged copy; a result of 20 becomes 220 and is refined on [176, 264],
                    // clamped to [minPeriod, maxPeriod].
                    if (channelCount == 1 && searchIndex == 1) {
                        retPeriod = findPitchPeriod(inputBuffer, consumed, minPeriod, maxPeriod);
                    } else {
                        computeAveragePitch(inputBuffer, consumed, searchIndex);
                        retPeriod = findPitchPeriod(
                            pitchBuffer,
                            0,
                            this.minPeriod / searchIndex,
                            maxPeriod / searchIndex);
                        if (searchIndex != 1) {
                            retPeriod *= searchIndex;
                            int minP = retPeriod - 4 * searchIndex;
                            int maxP = retPeriod + 4 * searchIndex;
                            minPeriod = Math.max(minPeriod, minP);
                            maxPeriod = Math.min(maxPeriod, maxP);
                            if (channelCount == 1) {
                                retPeriod = findPitchPeriod(inputBuffer, consumed, minPeriod, maxPeriod);
                            } else {
                                // Multichannel refinement re-averages with factor 1, which
                                // down-mixes without down-sampling.
                                computeAveragePitch(inputBuffer, consumed, 1);
                                retPeriod =
                                    findPitchPeriod(pitchBuffer, 0, minPeriod, maxPeriod);
                            }
                        }
                    }

                    // Keeps the previous period when the new estimate looks unreliable
                    if (minDiff == 0
                        || lastPeriod == 0
                        || maxDiff > minDiff * 3
                        || minDiff * 2 <= previousMinDiff * 3) {
                        period = retPeriod;
                    } else {
                        // For example, with previousMinDiff 10, minDiff 16 and maxDiff 40, both 40
                        // > 48 and 32 <= 30 fail, so lastPeriod is reused.
                        period = lastPeriod;
                    }

                    // Both values take the new estimate even when the previous period was kept.
                    previousMinDiff = minDiff;
                    lastPeriod = retPeriod;
                    // Slowing down: one period is copied unchanged, then a fade from the following
                    // period back into the first one adds more. Output grows by period +
                    // rampUpBufferLength, while input advances by rampUpBufferLength only.
                    if (tempo <= 1.0) {
                        short[] rampDownBuffer = inputBuffer;
                        int rampDownBufferOffset = consumed;
                        int rampDownBufferLength = period;
                        short[] rampUpBuffer = inputBuffer;
                        int rampUpBufferOffset = consumed + period;
                        int rampUpBufferLength;
                        if (tempo < .5f) {
                            // For tempo 0.25 and period 100, 33 frames are consumed and 133
                            // written, about a quarter.
                            rampUpBufferLength = (int) (period * tempo / (1.0f - tempo));
                        } else {
                            // For tempo 0.75 and period 100, pendingSamples is 200: 100 frames
                            // consumed give 200, then 200 are copied, so 400 come out for 300 in.
                            this.pendingSamples =
                                (int) (period * (2.0f * tempo - 1.0f) / (1.0f - tempo));
                            rampUpBufferLength = period;
                        }
                        outputBuffer = ensureCapacity(outputBuffer, outputFrames,
                            rampDownBufferLength + rampUpBufferLength);
                        System.arraycopy(
                            rampDownBuffer,
                            rampDownBufferOffset * channelCount,
                            outputBuffer,
                            outputFrames * channelCount,
                            rampDownBufferLength * channelCount);
                        // The later period is passed as rampDown and the first as rampUp, so the
                        // fade leads back into the start of the copied period.
                        overlapAdd(
                            rampUpBufferLength,
                            channelCount,
                            outputBuffer,
                            outputFrames + rampDownBufferLength,
                            rampUpBuffer,
                            rampUpBufferOffset,
                            rampDownBuffer,
                            rampDownBufferOffset);
                        outputFrames += rampDownBufferLength + rampUpBufferLength;
                        consumed += rampUpBufferLength;
                    } else {
                        // Speeding up: two consecutive periods are faded into rampDownBufferLength
                        // frames, while input advances by those frames plus one period.
                        short[] rampDownBuffer = inputBuffer;
                        int rampDownBufferOffset = consumed;
                        int rampDownBufferLength;
                        short[] rampUpBuffer = inputBuffer;
                        int rampUpBufferOffset = consumed + period;
                        int rampUpBufferLength = period;
                        if (tempo >= 2.0f) {
                            // For tempo 3 and period 100, 50 frames are written for 150 consumed.
                            rampDownBufferLength = (int) (period / (tempo - 1.0f));
                        } else {
                            // For tempo 1.5 and period 100, pendingSamples is 100: 200 frames
                            // consumed give 100, and 100 more are copied, so 200 come out for 300
                            // in.
                            pendingSamples = (int) (period * (2.0f - tempo) / (tempo - 1.0f));
                            rampDownBufferLength = period;
                        }
                        outputBuffer = ensureCapacity(outputBuffer, outputFrames,
                            rampDownBufferLength);
                        overlapAdd(
                            rampDownBufferLength,
                            channelCount,
                            outputBuffer,
                            outputFrames,
                            rampDownBuffer,
                            rampDownBufferOffset,
                            rampUpBuffer,
                            rampUpBufferOffset);
                        outputFrames += rampDownBufferLength;
                        consumed += rampDownBufferLength + rampUpBufferLength;
                    }
                }
            }
            // Unconsumed frames shift to the front so inputFrames again counts from index 0.
            inputFrames -= consumed;

            System.arraycopy(inputBuffer, consumed * channelCount, inputBuffer, 0,
                inputFrames * channelCount);
        } else {
            appendOutput(inputBuffer, 0, inputFrames);
            inputFrames = 0;
        }
        // Only the frames added by this call are resampled.
        if (rate != 1.0 && outputFrames != originalOutputFrameCount) {
            int newSampleRate = (int) (sampleRate / rate);
            int oldSampleRate = sampleRate;
            // Halving both rates keeps products such as (resamplePos + 1) * newSampleRate within
            // int; 48000 to 44100 becomes 12000 to 11025.
            while (newSampleRate > (1 << 14) || oldSampleRate > (1 << 14)) {
                newSampleRate /= 2;
                oldSampleRate /= 2;
            }
            int frameChange = outputFrames - originalOutputFrameCount;
            // The new frames move behind the frames carried in scaledBuffer, and outputFrames is
            // rolled back so resampled frames replace them.
            scaledBuffer = ensureCapacity(scaledBuffer, pitchFrames, frameChange);

            System.arraycopy(
                outputBuffer,
                originalOutputFrameCount * channelCount,
                scaledBuffer,
                pitchFrames * channelCount,
                frameChange * channelCount);
            outputFrames = originalOutputFrameCount;
            pitchFrames += frameChange;

            // Linear interpolation between neighbouring frames at the new rate
            for (int i = 0; i < pitchFrames - 1; ) {
                for (; ; ) {
                    // An output frame is due while the output timeline lies behind the next input
                    // frame. With old 3 and new 2, inputs 0 and 1 each emit one frame, weighted
                    // 2/2 and 1/2 towards left, and input 2 emits none, so 3 frames become 2.
                    int currentPosition = (resamplePos + 1) * newSampleRate;
                    int nextPosition = resampleBlock * oldSampleRate;
                    if (currentPosition > nextPosition) {
                        outputBuffer = ensureCapacity(outputBuffer, outputFrames, 1);
                        for (int k = 0; k < channelCount; k++) {
                            short left = scaledBuffer[i * channelCount + k];
                            short right = scaledBuffer[i * channelCount + channelCount + k];
                            int position = (resamplePos + 1) * newSampleRate
                                - resampleBlock * oldSampleRate;
                            // limit reduces to newSampleRate, so position / limit is the weight
                            // given to left.
                            int limit = (resamplePos + 1) * newSampleRate
                                - resamplePos * newSampleRate;
                            outputBuffer[outputFrames * channelCount + k] =
                                (short) ((left * position + right * (limit - position)) / limit);
                        }
                        resampleBlock++;
                        outputFrames++;
                    } else {
                        break;
                    }
                }
                resamplePos++;
                // Both counters restart after a full cycle of oldSampleRate input frames, which
                // keeps them small.
                if (resamplePos == oldSampleRate) {
                    resamplePos = 0;

                    com.google.android.gms.internal.ads.c.d(resampleBlock == newSampleRate);
                    resampleBlock = 0;
                }
                i++;
            }
            // The last frame stays as the left neighbour for the next call; with only one frame,
            // nothing moves.
            int frameCount = pitchFrames - 1;
            if (frameCount != 0) {

                System.arraycopy(
                    scaledBuffer,
                    frameCount * channelCount,
                    scaledBuffer,
                    0,
                    (pitchFrames - frameCount) * channelCount);
                pitchFrames -= frameCount;
            }
        }
    }

}
