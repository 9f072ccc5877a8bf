/*
 * Maps user levels 1 through 5 to badge drawable resource ids. Any other level returns -1, which
 * callers must check for before using the result as a resource.
 */
package com.ralteria.mimi.utils;

import com.lanbelia.mimi.R;

public class UserLevelUtil {
	public static int getUserLevelDrawable(int user_level){
		int userLevelDrawable=-1;
		switch (user_level) {
		case 1:
			userLevelDrawable=R.drawable.aw_user_type_ming_xing;
			break;
		case 2:
			userLevelDrawable=R.drawable.aw_user_type_da_ren;
			break;
		case 3:
			userLevelDrawable=R.drawable.aw_user_type_ji_gou;
			break;
		case 4:
			userLevelDrawable=R.drawable.user_v;
			break;
		case 5:
			userLevelDrawable=R.drawable.aw_user_type_hou_ruan_hui;
			break;
		default:
			break;
		}
		return userLevelDrawable;
	}
}
