/*
 * Derives a stable, opaque ARGB marker color from a player UUID. The two UUID halves are XORed,
 * the low 16 bits pick a hue, and a fixed saturation and brightness are converted from HSB to
 * packed RGB.
 */
package com.fentetra.warpfield.navigation.compass;

import java.util.UUID;

public final class PlayerMarkerColor {
	private PlayerMarkerColor() {
	}

	public static int colorForUUID(UUID uuid) {
		long hash = uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits();
		// Maps 0 to 65535 onto hue 0.0 to 1.0. A hue of 1.0 wraps to 0 below, so the ends give the
		// same color.
		float hue = (hash & 0xFFFF) / 65535.0f;
		float saturation = 0.7f;
		float brightness = 0.95f;

		int rgb = hsbToRgb(hue, saturation, brightness);
		// Forces alpha to 0xFF.
		return 0xFF000000 | rgb;
	}

	private static int hsbToRgb(float hue, float saturation, float brightness) {
		int r, g, b;

		if (saturation == 0) {
			r = g = b = (int) (brightness * 255.0f);
		} else {
			float h = (hue - (float) Math.floor(hue)) * 6.0f;
			float f = h - (float) Math.floor(h);
			float p = brightness * (1.0f - saturation);
			float q = brightness * (1.0f - saturation * f);
			float t = brightness * (1.0f - saturation * (1.0f - f));

			// The whole part of h, from 0 to 5, selects one of six hue sectors, and default covers
			// 5.
			switch ((int) h) {
				case 0:
					r = (int) (brightness * 255.0f);
					g = (int) (t * 255.0f);
					b = (int) (p * 255.0f);
					break;
				case 1:
					r = (int) (q * 255.0f);
					g = (int) (brightness * 255.0f);
					b = (int) (p * 255.0f);
					break;
				case 2:
					r = (int) (p * 255.0f);
					g = (int) (brightness * 255.0f);
					b = (int) (t * 255.0f);
					break;
				case 3:
					r = (int) (p * 255.0f);
					g = (int) (q * 255.0f);
					b = (int) (brightness * 255.0f);
					break;
				case 4:
					r = (int) (t * 255.0f);
					g = (int) (p * 255.0f);
					b = (int) (brightness * 255.0f);
					break;
				default:
					r = (int) (brightness * 255.0f);
					g = (int) (p * 255.0f);
					b = (int) (q * 255.0f);
					break;
			}
		}

		return (r << 16) | (g << 8) | b;
	}
}
