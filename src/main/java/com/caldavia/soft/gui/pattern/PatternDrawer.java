/*
 * Lays out a three-by-three grid of touch targets, keeps an ordered path of selected cells, and
 * paints both on an Android Canvas. setSize must run first: it derives spacing and radii from the
 * width, builds the nine cells with indices 0 to 8, and sets ready. Until then the cells array
 * holds nulls, so findCellAt fails. onTouch and findCellAt hit-test a point and addCell appends to
 * the path. onDraw joins the selected cells with lines, adds a trailing line to the touch point
 * while drawingPath is set, then paints every cell by its state field. cellState computes a state
 * but never stores it; clearSelection resets stored states to 0.
 */
package com.caldavia.soft.gui.pattern;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import java.util.ArrayList;
import java.util.Iterator;

public class PatternDrawer {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Indexed [row][column]; only setSize fills it.
	 */
	private final PatternCell[][] cells = new PatternCell[3][3];

	/**
	 * Raw list of PatternCell in selection order; getSelectedCells hands out this same live list.
	 */
	private final ArrayList selectedCells = new ArrayList();

	private float touchX, touchY;

	public boolean ready = false;

	private float width = 0f;;
	private float height = 0f;;

	private int normalColor = 0xFF378FC9;
	private int primaryColor = 0xFF378FC9;
	private int secondaryColor = 0xFF378FC9;
	private int lineColor = 0xFF378FC9;

	private float highlightRadius;
	private float cellRadius;
	private float dotRadius = 10f;
	private float centerDotRadius;

	private float columnMargin;
	private float cellSpacing = 30.0f;

	private float highlightSize;

	private float rowOffset;

	public boolean enabled = false;
	private boolean drawingPath = false;

	/**
	 * Any col other than 0 or 1 is treated as column 2. For example, width 600 gives spacing 100,
	 * margin 75 and radius 50, so the centres are 125, 300 and 475.
	 */
	private float columnX(int col) {
		if (col == 0) {
			return columnMargin + cellRadius;
		} else if (col == 1) {
			return width / 2f;
		} else {
			return columnMargin*3 + cellSpacing*2 + cellRadius;
		}
	}

	// 0: not selected, 1: selected, 2: selected but not the last cell of a path longer than two
	public int cellState(PatternCell cell) {
		// Matches the last cell by index, so it relies on setSize having numbered the cells. For a
		// three-cell path, the last cell yields 1 and the earlier two yield 2.
		if (selectedCells.contains(cell)) {
			if (selectedCells.size() > 2) {
				final PatternCell currentCell =
						(PatternCell) selectedCells.get(selectedCells.size() - 1);
				if (currentCell.index == cell.index) {
					return 1;
				} else {
					return 2;
				}
			} else {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Only cells still in the path get their state reset before the list is emptied.
	 */
	public void clearSelection() {
		Iterator cellIter = selectedCells.iterator();
		while (cellIter.hasNext()) {
			final PatternCell cell = (PatternCell) cellIter.next();
			cell.state = 0;
		}
		selectedCells.clear();
	}

	public void setTouchPosition(float x, float y) {
		this.touchX = x;
		this.touchY = y;
	}

	/**
	 * Spacing is a sixth of the width, and the leftover width is split into four margins: width
	 * 600 gives (600 - 300) / 4 = 75.
	 */
	private void computeMargins() {
		cellSpacing = width / 6f;
		columnMargin = (width - (cellSpacing * 3)) / 4f;

	}


	/**
	 * Returns null when disabled or when nothing is hit. A miss while enabled also turns on
	 * drawingPath and stores the point, so onDraw draws a line to it; a hit leaves the touch point
	 * unchanged.
	 */
	public PatternCell onTouch(float x, float y) {

		final PatternCell cell;

		if(enabled) {
			cell = findCellAt(x, y);

			if (cell == null) {
				drawingPath = true;
				this.touchX = x;
				this.touchY = y;
			}
		}
		else
			cell = null;

		return cell;
	}

	public void setPrimaryColor(int color){
		this.primaryColor = color;
	}

	public void setNormalColor(int color) {
		this.normalColor = color;
	}

	public ArrayList getSelectedCells(){
		return selectedCells;
	}

	public void setLineColor(int color){
		this.lineColor = color;
	}

	public void setSize(float width, float height){

		this.width = width;
		this.height = height;

		// The first call computes fresh margins. Later calls keep the margin and refit the
		// spacing: with margin 75 and new width 400 the spacing becomes (400 - 300) / 3 ≈ 33.3. A
		// spacing of zero or less falls back to fresh margins.
		if (columnMargin == 0)
			computeMargins();
		else
			cellSpacing = ((width - (4*columnMargin)) / 3f);

		if (cellSpacing <= 0)
			computeMargins();

		// dotRadius starts at 10 and is replaced by spacing / 3 only if it is 0 or not smaller
		// than the spacing.
		if (dotRadius == 0 || dotRadius >= cellSpacing)
			dotRadius = cellSpacing / 3f;

		// highlightSize starts at 0, so the first call sets it to 1.3 times the dot radius: 10
		// gives 13, a highlight radius of 6.5.
		if (highlightSize == 0 || highlightSize >= cellSpacing)
			highlightSize = dotRadius * 1.3f;

		highlightRadius = highlightSize / 2f;
		cellRadius = cellSpacing / 2f;
		centerDotRadius = dotRadius;
		// Since width - 3 * spacing equals four margins on both branches, this equals columnX(0).
		// The top row therefore sits as far from the top as the left column sits from the left,
		// and the bottom row mirrors it.
		rowOffset = (width - (cellSpacing * 3f)) / 4f + cellRadius;

		// Every call builds nine new cells in state 0, so cells already in selectedCells are no
		// longer the grid's objects.
		cells[0][0] = new PatternCell(columnX(0), 0 + rowOffset);
		cells[0][1] = new PatternCell(columnX(1), 0 + rowOffset);
		cells[0][2] = new PatternCell(columnX(2), 0 + rowOffset);
		cells[1][0] = new PatternCell(columnX(0), 0 + height /2f);
		cells[1][1] = new PatternCell(columnX(1), 0 + height /2f);
		cells[1][2] = new PatternCell(columnX(2), 0 + height /2f);
		cells[2][0] = new PatternCell(columnX(0), 0 + height - rowOffset);
		cells[2][1] = new PatternCell(columnX(1), 0 + height - rowOffset);
		cells[2][2] = new PatternCell(columnX(2), 0 + height - rowOffset);

		PatternCell[][] cells1 = cells;
		int index = 0;
		// Numbers the cells row by row: row 1, column 2 gets 5.
		for (PatternCell[] rows : cells1) {
			for (PatternCell cell : rows) {
				cell.index = index;
				index++;
			}
		}

		ready = true;
	}

	private void drawHighlight(Canvas canvas, PatternCell cell, int primary) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(primary);
		// Setting alpha after the colour overrides the colour's own alpha, which keeps the
		// highlight translucent.
		paint.setAlpha(100);
		canvas.drawCircle(cell.x, cell.y, highlightRadius, paint);
	}

	/**
	 * Uses truncated touch coordinates and returns the first cell, in row order, whose centre lies
	 * within cellRadius.
	 */
	public PatternCell findCellAt(float x, float y) {
		for (PatternCell[] cellRow : cells)
			for (PatternCell cell : cellRow) {
				float dx = cell.x - (int) x;
				float dy = cell.y - (int) y;
				if (Math.sqrt(dx * dx + dy * dy) < cellRadius) {
					return cell;
				}
			}
		return null;
	}

	private void drawSegment(Canvas canvas, PatternCell currentCell, PatternCell nextCell) {
		paint.setColor(lineColor);
		paint.setStrokeWidth(3f);
		canvas.drawLine(currentCell.x, currentCell.y, nextCell.x, nextCell.y,
				paint);
	}

	public void addCell(PatternCell cell) {
		selectedCells.add(cell);
	}

	public PatternDrawer() {

	}

	public void setDrawingPath(boolean drawingPath) {
		this.drawingPath = drawingPath;
	}

	public void onDraw(Canvas canvas) {

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		// Lines are drawn before the circles so the circles cover the line ends.
		if (selectedCells.size() > 0) {
			PatternCell currentCell = (PatternCell) selectedCells.get(0);
			for (int i = 1; i < selectedCells.size(); i++) {
				PatternCell nextCell = (PatternCell) selectedCells.get(i);
				// The segment colour depends on the state of the cell the segment leads into.
				if (nextCell.state == 2) {
					paint.setColor(secondaryColor);
					paint.setStrokeWidth(3f);
					canvas.drawLine(currentCell.x, currentCell.y, nextCell.x,
							nextCell.y, paint);
				} else {
					drawSegment(canvas, currentCell, nextCell);
				}
				currentCell = nextCell;
			}
			if (drawingPath) {
				// The trailing line ends 20 pixels right of the truncated touch point.
				float x = ((int) touchX) + 20;
				float y = ((int) touchY);
				paint.setColor(lineColor);
				paint.setStrokeWidth(3f);
				canvas.drawLine(currentCell.x, currentCell.y, x, y, paint);
			}
		}

		PatternCell[][] cells1 = cells;
		for (PatternCell[] rows : cells1) {
			for (PatternCell cell : rows) {
				// This check lets onDraw run before setSize.
				if (cell != null) {
					// Selected look: white disc, ring, translucent highlight and solid centre dot.
					// State 2 repeats it in secondaryColor.
					if (cell.state == 1) {
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(Color.WHITE);
						canvas.drawCircle(cell.x, cell.y, cellRadius, paint);

						paint.setStyle(Paint.Style.STROKE);
						paint.setColor(primaryColor);
						paint.setStrokeWidth(4f);
						canvas.drawCircle(cell.x, cell.y, cellRadius, paint);

						drawHighlight(canvas, cell, primaryColor);

						paint.setStyle(Paint.Style.FILL);
						paint.setColor(primaryColor);
						canvas.drawCircle(cell.x, cell.y, centerDotRadius, paint);
					} else if (cell.state == 2) {
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(Color.WHITE);
						canvas.drawCircle(cell.x, cell.y, cellRadius, paint);

						paint.setStyle(Paint.Style.STROKE);
						paint.setColor(secondaryColor);
						paint.setStrokeWidth(4f);
						canvas.drawCircle(cell.x, cell.y, cellRadius, paint);

						drawHighlight(canvas, cell, secondaryColor);

						paint.setStyle(Paint.Style.FILL);
						paint.setColor(secondaryColor);
						canvas.drawCircle(cell.x, cell.y, centerDotRadius, paint);
					} else {

						// Unselected cells get a thin ring and a centre dot, both in normalColor.
						paint.setStyle(Paint.Style.STROKE);
						paint.setColor(normalColor);
						paint.setStrokeWidth(2f);
						canvas.drawCircle(cell.x, cell.y, cellRadius, paint);

						paint.setStyle(Paint.Style.FILL);
						canvas.drawCircle(cell.x, cell.y, centerDotRadius, paint);

					}
				}
			}
		}
	}
}
