/*
 * Classifies the device's system-on-chip by reading /proc/cpuinfo as text and searching it for
 * vendor strings. It returns the int code of a SoCType rather than the enum value.
 */
package com.galnenia.eternal.android.cpuinfo;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

public class CPUInfo {
	
	public enum SoCType {
		None(0),	// Unknown
		Kirin(1),
		Exynos(2),
		MediaTek(3);
		
		private final int code;
		
		private SoCType(int code) {
			this.code = code;
		}
		
		public int GetCode() {
			return this.code;
		}
	}
	
	/**
	 * Reads the file line by line and rejoins the lines with "\n". Both readers are closed by
	 * try-with-resources, and any I/O error is passed up to GetSoCType.
	 */
	private static String GetCPUInfo() throws Exception {
		String ret = "";
		try (FileReader fr = new FileReader("/proc/cpuinfo")){
			try(BufferedReader reader = new BufferedReader(fr)) {
				String line;
				while ((line = reader.readLine()) != null) {
					ret += line + "\n";
				}
			}
		}
		return ret;
	}
	
	/**
	 * The first match wins: Kirin or HiSilicon, then Exynos (in cpuinfo or Build.HARDWARE), then
	 * MediaTek. An empty file or any exception leaves None (0).
	 */
	public static int GetSoCType() {
		int ret = SoCType.None.GetCode();
		try {
			String cpuInfo = GetCPUInfo();
			if(!cpuInfo.isEmpty()) {
				String hardWare = Build.HARDWARE;
				if(cpuInfo.contains("Kirin")
					|| cpuInfo.contains("HiSilicon")) {
					ret = SoCType.Kirin.GetCode();
				} else if(cpuInfo.contains("exynos")
						|| cpuInfo.contains("Exynos")
						|| hardWare.contains("exynos")) {
					ret = SoCType.Exynos.GetCode();
				} else if(cpuInfo.contains("MediaTek")) {
					ret = SoCType.MediaTek.GetCode();
				}
			}
		} catch (Exception e) {
		}
		return ret;
	}
}
