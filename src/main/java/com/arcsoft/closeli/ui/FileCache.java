package com.arcsoft.closeli.ui;

import java.util.HashSet;

/**
 * Media URLs of the video rows whose action panel is open. A row's arrow adds its URL; the
 * panel's close button, a long click or closing the page takes it out again.
 */
class FileCache
{
	private final HashSet<String> files = new HashSet<String>();
	final RecordedVideosPage outer;

	FileCache(RecordedVideosPage outer)
	{
		this.outer = outer;
	}

	void add(String file)
	{
		files.add(file);
	}

	boolean contains(String file)
	{
		return files.contains(file);
	}

	void remove(String file)
	{
		files.remove(file);
	}

	void clear()
	{
		files.clear();
	}
}
