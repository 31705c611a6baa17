/*
 * Callback that LoadDataProgress invokes when its error cover is tapped.
 */
package cn.cyrenia.mcd.widget;

public interface IReloadDataProgress
{
	void reloadData();
}
