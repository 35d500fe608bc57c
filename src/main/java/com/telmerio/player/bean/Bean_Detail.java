/*
 * A book's detail: desc holds its metadata and list holds its tracks. Equality and hashing use
 * desc.id alone, and both dereference desc and desc.id, so these must be set.
 */
package com.telmerio.player.bean;

import com.telmerio.player.abstracts.BaseBean;

import java.util.List;

public class Bean_Detail extends BaseBean
{
	private static final long serialVersionUID = 1683826076766208310L;
	public Bean_Detail_Desc desc;
	public List<Bean_Detail_List> list;

	/** The same book: equal desc.id (MyPreference.addDownload finds duplicates with it). */
	@Override
	public boolean equals(Object o) {
		return o instanceof Bean_Detail && desc.id.equals(((Bean_Detail) o).desc.id);
	}

	@Override
	public int hashCode() {
		// Matches equals: books with equal desc.id hash alike, so hash-based collections treat
		// them as one.
		return desc.id.hashCode();
	}
}
