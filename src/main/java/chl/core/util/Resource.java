/*
 * Static helpers that walk a folder, read files as UTF-8 and strip accents from text;
 * DictionaryBoss builds its map from them. None throws a checked exception, so a caller cannot
 * tell a missing file from an empty one.
 */
package chl.core.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * File helpers. A read error is printed and gives an empty result.
 */
public class Resource {

	/**
	 * Every entry under root for which skip is false, keyed by the path's string.
	 */
	public static Map<String, Path> scanPath(String root, Predicate<Path> skip) {
		Map<String, Path> result = new HashMap<>();
		// Files.walk yields root itself and every folder as well as files, so skip must reject
		// directories when only files are wanted. Try-with-resources closes the stream and its
		// directory handles.
		try (Stream<Path> paths = Files.walk(Paths.get(root))) {
			// Keys are path strings built from root, so a relative root gives relative keys.
			paths.filter(skip.negate()).forEach(path -> result.put(path.toString(), path));
		} catch (IOException e) {
			// Only the IOException from opening the walk lands here, and the map is then empty. An
			// error met while iterating surfaces as UncheckedIOException and propagates.
			e.printStackTrace();
		}
		return result;
	}

	public static List<String> readFile(String path) {
		try {
			// Line terminators are stripped. A malformed UTF-8 byte raises
			// MalformedInputException, an IOException, so it also yields an empty list.
			return Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}

	public static String loadResouce(String path) {
		try {
			// Decodes strictly as well, so a bad byte gives the empty string.
			return Files.readString(Paths.get(path), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Drops accents, so that "Nhấp" and "Nhap" give the same key.
	 */
	public static String toANSI(String text) {
		// NFD splits an accented letter into its base letter plus combining marks, and \p{M}
		// removes the marks. A letter with no decomposition, such as đ, is kept, and case is not
		// changed.
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}
}
