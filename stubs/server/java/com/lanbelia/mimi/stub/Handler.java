package com.lanbelia.mimi.stub;

/**
 * One back-end call (index.php?m=..&a=..): reads the request, works on the state, answers JSON.
 */
public interface Handler {
	String handle(Request req, State state);
}
