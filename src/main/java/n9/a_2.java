/*
 * Subclass of g_2 whose o() override always returns the two-character string "~~".
 */
package n9;

import u9.g_2;

public class a_2 extends g_2 {
	public String o() {
		return "~~";
	}
}
