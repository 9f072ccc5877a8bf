package com.lanbelia.mimi;

public final class Manifest {
	
	public static final class permission {
		/**
		 * The permission string uses the com.ralteria.mimi prefix, not this class's package.
		 */
		public static final String JPUSH_MESSAGE = "com.ralteria.mimi.permission.JPUSH_MESSAGE";
	}
}
