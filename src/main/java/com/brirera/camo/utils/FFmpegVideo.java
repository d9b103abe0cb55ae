package com.brirera.camo.utils;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AppendTrack;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Joins recorded MP4 clips one after another with mp4parser.
 */
public class FFmpegVideo {

	/**
	 * Writes the joined clips into a new file beside the first one and returns its path. Only the
	 * kinds of track ("vide", "soun") found in every clip are kept; of each kind the first track of
	 * a clip is used.
	 */
	public static String appendVideo(String[] paths) throws Exception {
		List<Map<String, Track>> clips = new ArrayList<>();
		for (String path : paths) {
			Map<String, Track> tracks = new LinkedHashMap<>();
			for (Track track : MovieCreator.build(path).getTracks()) {
				// Only the first track of each kind in a clip is kept. Later tracks of that kind
				// are ignored.
				if (!tracks.containsKey(track.getHandler())) {
					tracks.put(track.getHandler(), track);
				}
			}
			clips.add(tracks);
		}

		Movie result = new Movie();
		// Kinds come in the first clip's track order, because LinkedHashMap keeps insertion order.
		// An empty paths array throws here.
		for (String handler : clips.get(0).keySet()) {
			List<Track> parts = new ArrayList<>();
			for (Map<String, Track> tracks : clips) {
				if (tracks.containsKey(handler)) {
					parts.add(tracks.get(handler));
				}
			}
			// A kind missing from any clip is left out entirely, so every joined track covers all
			// clips.
			if (parts.size() == clips.size()) {
				result.addTrack(new AppendTrack(parts.toArray(new Track[parts.size()])));
			}
		}
		if (result.getTracks().isEmpty()) {
			throw new IOException("the clips share no kind of track");
		}

		Container container = new DefaultMp4Builder().build(result);
		// getAbsoluteFile gives a bare file name a parent folder, so the output always lands
		// beside the first clip.
		File outFile = File.createTempFile("append_", ".mp4", new File(paths[0]).getAbsoluteFile().getParentFile());
		RandomAccessFile file = new RandomAccessFile(outFile, "rw");
		try {
			container.writeContainer(file.getChannel());
		} finally {
			// Closing in finally releases the file even when writing fails. A half-written file
			// can remain.
			file.close();
		}
		return outFile.getAbsolutePath();
	}
}
