package com.telnenor.loganalyzer.utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Looks up the province and city of an IPv4 address in the table of ranges shipped as the
 * resource iptable.txt beside this class: one range a line, "first last provinceId cityId",
 * read once.
 */
public class IPTable {

	public record Location(String provinceId, String cityId) {
	}

	private record Range(long last, Location location) {
	}

	private static final Location UNKNOWN = new Location("", "");

	/**
	 * Each range under its first address.
	 */
	private static final TreeMap<Long, Range> RANGES = load();

	/**
	 * The location of the range holding ip; "" for both where no range holds it or ip is no IPv4
	 * address.
	 */
	public static Location ip2location(String ip) {
		long address = toLong(ip);
		if (address < 0) {
			return UNKNOWN;
		}
		Map.Entry<Long, Range> range = RANGES.floorEntry(address);
		if (range == null || address > range.getValue().last()) {
			return UNKNOWN;
		}
		return range.getValue().location();
	}

	/**
	 * The address as a number, or -1 where it is no dotted IPv4 address.
	 */
	private static long toLong(String ip) {
		if (ip == null) {
			return -1;
		}
		String[] parts = ip.trim().split("\\.", -1);
		if (parts.length != 4) {
			return -1;
		}
		long address = 0;
		for (String part : parts) {
			if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
				return -1;
			}
			address = address * 256 + Integer.parseInt(part);
		}
		return address;
	}

	private static TreeMap<Long, Range> load() {
		TreeMap<Long, Range> ranges = new TreeMap<Long, Range>();
		try (InputStream in = IPTable.class.getResourceAsStream("iptable.txt");
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.trim().split("\\s+");
				if (fields[0].startsWith("#") || fields.length < 4) {
					continue;
				}
				ranges.put(toLong(fields[0]), new Range(toLong(fields[1]), new Location(fields[2], fields[3])));
			}
		} catch (IOException e) {
			throw new RuntimeException("cannot read iptable.txt", e);
		}
		return ranges;
	}
}
