/*
 * Filter that accepts a release when it lists no file kinds or lists the chosen kind.
 */
package com.weltevia.app;

public class TypeFilter implements Filter {

	private FileType fileType;

	public TypeFilter(FileType fileType) {
		this.fileType = fileType;
	}

	@Override
	public boolean accepts(Release release) {
		FileType[] fileTypes = release.getTypes();
		// A null or empty list of kinds counts as a match for every filter.
		if (fileTypes == null || fileTypes.length == 0)
			return true;

		for (int i = 0; i < fileTypes.length; i++) {
			if (fileTypes[i] == fileType)
				return true;
		}

		return false;
	}

	@Override
	public boolean accepts(String name, FileType fileType, int version) {
		return true;
	}
}
