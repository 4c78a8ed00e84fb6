package com.galnenia.eternal;

import static org.junit.Assert.assertEquals;

import com.galnenia.eternal.android.cpuinfo.CPUInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * GetSoCType reads this machine's /proc/cpuinfo, which names no phone chip on an x86 or Arm build
 * machine; the test reads the same file so that its expectation holds on any machine.
 */
@RunWith(RobolectricTestRunner.class)
public class CPUInfoTest {
    @Test
    public void socTypeFollowsCpuinfoAndTheHardwareName() throws Exception {
        String cpuinfo = new String(Files.readAllBytes(Paths.get("/proc/cpuinfo")));
        boolean kirin = cpuinfo.contains("Kirin") || cpuinfo.contains("HiSilicon");
        boolean exynos = cpuinfo.contains("exynos") || cpuinfo.contains("Exynos");
        int fromText = kirin ? 1 : exynos ? 2 : cpuinfo.contains("MediaTek") ? 3 : 0;

        ShadowBuild.setHardware("ranchu");
        assertEquals(fromText, CPUInfo.GetSoCType());
        // An Exynos hardware name counts when cpuinfo doesn't say Kirin (which is tested first).
        ShadowBuild.setHardware("exynos9810");
        assertEquals(kirin ? 1 : 2, CPUInfo.GetSoCType());
    }
}
