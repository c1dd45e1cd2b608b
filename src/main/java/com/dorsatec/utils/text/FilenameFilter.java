/*
 * Delegates to Node.sanitizeName, so file names follow exactly the node-name cleaning rules.
 */
package com.dorsatec.utils.text;

import com.dorsatec.data.node.Node;

/**
 * Cleans a file name for use on file systems, in the same way as a node name.
 */
public class FilenameFilter {

	public String filter(String filename) {
		return Node.sanitizeName(filename);
	}
}
