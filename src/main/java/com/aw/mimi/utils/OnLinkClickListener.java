/*
 * Callback interface that hands the implementer the LinkBean of a clicked link.
 */
package com.aw.mimi.utils;

import com.aw.mimi.utils.bean.LinkBean;

public interface OnLinkClickListener {
	void onClick(LinkBean link);
}
