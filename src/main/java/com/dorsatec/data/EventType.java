package com.dorsatec.data;

/**
 * The different types of event that can be applied to a document.
 */
public enum EventType {

	/**
	 * The trailing numbers are the ordinals. Inserting or reordering constants shifts every later
	 * number, so new types go at the end.
	 */
	ALLOCATE, // 0 allocate a document to someone
	UNALLOCATE, // 1 unallocate a document from someone
	IMPORT, // 2 document imported
	UPDATE_CONTENT, // 3 update document content
	UPDATE_INDEX, // 4 change indexes to document
	DELETE, // 5 document deleted
	LINK, // 6 document link
	UNLINK, // 7 document unlink
	ADD_NOTE, // 8 add a note to a document
	ADD_ATTACHMENT, // 9 add a document attachment
	DELETE_ATTACHMENT, // 10 delete a document attachment
	ACTIVATE, // 11 activate a document (initiate a workflow)
	DIARIZE, // 12 query document
	MOVE, // 13 move document to another node
	COPY, // 14 copy document to another node
	RESTORE, // 15 restore from backup
	RECALL, // 16
	DIARIZE_ACTIVATION, // 17 schedule activate a document
	ALLOCATION_TIMEOUT, // 18
	ASSIGN_OWNER, // 19
	DOCUMENT_DUE, // 20
	CHANGED // 21
}
