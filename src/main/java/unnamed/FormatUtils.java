/*
 * Formats durations as clock text and byte counts as MB or KB strings.
 */
package unnamed;

import java.math.BigDecimal;

public class FormatUtils {
	/**
	 * Whole seconds are split into hours, minutes and seconds, and the hour part is dropped when
	 * zero; 3,725,000 ms gives 3725 s and "01:02:05", while 125,000 ms gives "02:05".
	 */
	public static String formatDuration(long millisecond) {
		long totalSeconds = millisecond / 1000;
		long hour = totalSeconds / 3600;
		long minute = (totalSeconds - hour * 3600) / 60;
		long second = totalSeconds - hour * 3600 - minute * 60;

		if (hour == 0) {
			return padTwoDigits(minute) + ":" + padTwoDigits(second);
		} else {
			return padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
		}
	}
	
	public static String padTwoDigits(long value) {
		return (value < 10 ? "0" : "") + String.valueOf(value);
	}

	/**
	 * Rounds up to two decimals and uses MB only above 1.0: 1,572,864 bytes gives "1.5MB", exactly
	 * 1,048,576 bytes gives 1.0 and falls to "1024.0KB", and 1000 bytes gives "0.98KB".
	 */
	public static String formatFileSize(long fileSize) {
		BigDecimal fileSizeBytes = new BigDecimal(fileSize);
		BigDecimal fileSizeMb = new BigDecimal(1024 * 1024);
		float result = fileSizeBytes.divide(fileSizeMb, 2, BigDecimal.ROUND_UP).floatValue();
		boolean isUseMegaByte = result > 1.0f;
		String sizeText = "";
		if (isUseMegaByte) {
			sizeText += result + "MB";
		} else {
			BigDecimal fileSizeKb = new BigDecimal(1024);
			result = fileSizeBytes.divide(fileSizeKb, 2, BigDecimal.ROUND_UP).floatValue();
			sizeText += result + "KB";
		}
		return sizeText;
	}
}
