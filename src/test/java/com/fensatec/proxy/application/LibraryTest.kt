package com.fensatec.proxy.application

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.Cache
import unnamed.NalUnits
import unnamed.SonicStretcher
import java.io.File
import java.nio.ShortBuffer
import kotlin.math.PI
import kotlin.math.sin

/** The app's library-like classes, each through its public calls on input made here. */
@RunWith(RobolectricTestRunner::class)
class LibraryTest : AppTestBase() {

    /**
     * Each space-separated pair is read as hex and narrowed to a byte, so "ff" becomes -1.
     */
    private fun hex(s: String) = s.split(" ").map { it.toInt(16).toByte() }.toByteArray()

    /** Queues the whole buffer, flushes it and returns all the output. */
    private fun stretch(input: ShortArray, speed: Float, pitch: Float): ShortArray {
        val sonic = SonicStretcher(44100, 1, speed, pitch, 44100)
        sonic.queueInput(ShortBuffer.wrap(input))
        // Without the flush, samples still held back inside the stretcher would not reach the
        // output.
        sonic.flushInput()
        // The output is 16-bit samples, two bytes each, so the byte count is halved.
        val out = ShortBuffer.allocate(sonic.outputBytes / 2)
        sonic.getOutput(out)
        return out.array()
    }

    /**
     * Index 0 has no sample before it, so a tone starting at zero loses its first crossing from
     * the count.
     */
    private fun risingZeroCrossings(s: ShortArray) = (1 until s.size).count { s[it - 1] < 0 && s[it] >= 0 }

    @Test
    fun sonicChangesSpeedKeepingPitchAndPitchKeepingLength() {
        // One second of a 200 Hz tone at 44.1 kHz: 199 rising zero crossings after the first sample.
        val tone = ShortArray(44100) { (10000 * sin(2 * PI * 200 * it / 44100)).toInt().toShort() }

        // Twice the speed: half the frames (each pitch period kept, the next dropped), same tone.
        val fast = stretch(tone, 2f, 1f)
        // Exactly half of the 44100 input frames.
        assertEquals(22050, fast.size)
        assertEquals(100.0, risingZeroCrossings(fast).toDouble(), 3.0)

        // Twice the pitch at normal speed: about as many frames, the tone an octave up (400 Hz).
        val high = stretch(tone, 1f, 2f)
        // The length may be off by 1% (441 of 44100).
        assertEquals(44100.0, high.size.toDouble(), 441.0)
        // 400 crossings, within 2%.
        assertEquals(400.0, risingZeroCrossings(high).toDouble(), 8.0)
    }

    @Test
    fun nalUnitsScanStripAndParseAHandBuiltSpsAndPps() {
        // SPS (escaped, as in a stream): 0x67; profile_idc 100 (High), constraint flags 0, level 40;
        // ue sps id 1, chroma_format_idc 1 (4:2:0), bit depths 0 0, bypass 0, no scaling matrix;
        // log2_max_frame_num_minus4 0, pic_order_cnt_type 0, log2_max_poc_lsb_minus4 2,
        // 4 reference frames, no gaps; width 119+1 = 120 macroblocks, height 33+1 = 34 map units,
        // frame_mbs_only 0 (fields: 2 * 34 = 68 rows), mb_adaptive 1, direct_8x8 1;
        // cropping 0 0 0 2; VUI: aspect_ratio_idc 255 with SAR 4:3; then timing info
        // (num_units_in_tick 1, time_scale 50) whose zeros need the two 0x03 escape bytes.
        val sps = hex("67 64 00 28 4b 36 50 1e 01 13 f7 ff 80 02 00 01 88 00 00 03 00 08 00 00 03 01 94 20")
        // The same SPS without its two escape bytes (offsets 19 and 24).
        val spsRbsp = hex("67 64 00 28 4b 36 50 1e 01 13 f7 ff 80 02 00 01 88 00 00 00 08 00 00 01 94 20")
        // PPS: 0x68; ue pps id 2 ("011"), ue sps id 1 ("010"), entropy_coding_mode 1,
        // bottom_field_pic_order_in_frame_present 1, then the rest of a plain PPS.
        val pps = hex("68 6b e3 c8")
        // Layout: start code at 0 to 3, the 28-byte SPS at 4 to 31, start code at 32 to 35, the
        // PPS at 36 to 39, then 00 00 01 at 40 and a type 5 slice from 43.
        val stream = NalUnits.START_CODE + sps + NalUnits.START_CODE + pps + hex("00 00 01 65 88 84 00")

        // Start codes: 00 00 00 01 at 0 (its 00 00 01 at 1), at 32 (33) and 00 00 01 at 40. The
        // escaped 00 00 03 01 inside the SPS is no start code.
        val flags = BooleanArray(3)
        val codes = ArrayList<Int>()
        var at = 0
        while (true) {
            // Returns where the next 00 00 01 begins, or the limit when none is left.
            at = NalUnits.findNalEnd(stream, at, stream.size, flags)
            if (at == stream.size) break
            codes.add(at)
            // Skips the three code bytes so the same code is not found again.
            at += 3
        }
        assertEquals(listOf(1, 33, 40), codes)
        // The low five bits of the byte after each code are the H.264 nal_unit_type: 7 SPS, 8 PPS,
        // 5 IDR slice.
        assertEquals(listOf(7, 8, 5), codes.map { stream[it + 3].toInt() and 0x1F })
        // Fed in two pieces split inside the second start code (after 00 00 00), the scan
        // reports it at its real start.
        val split = BooleanArray(3)
        // The first piece stops at 35, before the 01, so it holds no whole code and the limit
        // comes back; the flags keep the zeros seen at its end.
        assertEquals(35, NalUnits.findNalEnd(stream, 4, 35, split))
        // With those flags, the second piece reports 33, two bytes before its own start.
        assertEquals(33, NalUnits.findNalEnd(stream, 35, stream.size, split))

        val copy = sps.copyOf()
        // The copy is changed in place; the new length is 28 less the two escape bytes.
        assertEquals(26, NalUnits.stripEmulationPrevention(copy, copy.size))
        assertArrayEquals(spsRbsp, copy.copyOf(26))

        // Parsed from the escaped bytes as they sit in the stream, from the NAL header at 4 up to
        // the next code at 33.
        val info = NalUnits.parseSps(stream, 4, 33)
        assertEquals(100, info.profileIdc)
        assertEquals(40, info.levelIdc)
        assertEquals(1, info.seqParameterSetId)
        assertEquals(1920, info.width)                     // 120 * 16
        assertEquals(1080, info.height)                    // 68 * 16 - 2 * (2 * 2)
        assertEquals(4f / 3f, info.pixelWidthHeightRatio, 0f)
        assertFalse(info.frameMbsOnly)
        assertFalse(info.separateColorPlane)
        // log2_max_frame_num_minus4 0, plus 4.
        assertEquals(4, info.frameNumberBits)
        assertEquals(0, info.picOrderCntType)
        // log2_max_poc_lsb_minus4 2, plus 4.
        assertEquals(6, info.picOrderCntLsbBits)

        // Run over the PPS bytes (36 to 40): the values asserted are its pps id 2, its sps id 1
        // and a set flag.
        val header = NalUnits.parseVideoHeader(stream, 36, 40)
        assertEquals(2, header.frameNumber)
        assertEquals(1, header.parameterSetId)
        assertTrue(header.fieldPicFlag)
    }

    @Test
    fun cacheValuesExpireAfterTheirSeconds() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val cache = Cache.getDefault(app)
        // One second to live; the other two entries outlast the wait below.
        cache.putWithExpiry("solo_ads_config", "[{\"sl_adsId\":\"a b\"}]", 1)
        cache.putWithExpiry("hour", "kept", 3600)
        cache.putAsString("plain", "forever")
        assertEquals("[{\"sl_adsId\":\"a b\"}]", cache.getAsString("solo_ads_config"))

        // The class reads the wall clock (System.currentTimeMillis), so real time has to pass.
        Thread.sleep(1100)
        assertNull(cache.getAsString("solo_ads_config"))
        // The expired read also deletes the entry's file, named by the key's hashCode in the
        // ACache folder.
        assertFalse(File(File(app.cacheDir, "ACache"), "" + "solo_ads_config".hashCode()).exists())
        assertEquals("kept", cache.getAsString("hour"))
        assertEquals("forever", cache.getAsString("plain"))
        // Line breaks, \r\n included, must come back unchanged.
        cache.putAsString("lines", "one\ntwo\r\n")
        assertEquals("one\ntwo\r\n", cache.getAsString("lines"))
    }

    @Test
    fun cacheEvictsByTheBytesItHolds() {
        val app = ApplicationProvider.getApplicationContext<App>()
        // Ten bytes fit two of the five-character values below.
        val cache = Cache.open(File(app.cacheDir, "small"), 10, 100)
        Thread.sleep(100)   // the start-up scan of the empty folder
        // A missed read, an overwrite and a removal leave the 10 bytes to "a" and "c"; the puts run
        // on their own thread, as a cache that miscounts can evict without end.
        val puts = Thread {
            assertNull(cache.getAsString("absent"))
            cache.putAsString("a", "12345")
            cache.putAsString("a", "67890")
            cache.putAsString("b", "12345")
            cache.remove("b")
            cache.putAsString("c", "12345")
        }.apply { isDaemon = true; start(); join(5000) }
        // Still alive means the puts never finished.
        assertFalse(puts.isAlive)
        // The overwrite is counted once and the removal gives back its bytes, so "a" stays next to
        // "c".
        assertEquals("67890", cache.getAsString("a"))
        assertEquals("12345", cache.getAsString("c"))
    }
}
