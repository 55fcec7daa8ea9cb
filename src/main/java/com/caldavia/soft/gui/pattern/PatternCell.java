/*
 * Mutable record for one grid cell: its centre position, a drawing state and a sequential index.
 */
package com.caldavia.soft.gui.pattern;

public class PatternCell {

		public float x = 0f;
		public float y = 0f;
		public int state = 0;
		public int index = 0;

		public PatternCell() {

		}
		public PatternCell(float x, float y) {
			this.x = x;
			this.y = y;
		}
}
