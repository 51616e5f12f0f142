/*
 * Spatial grid index of RouteStop objects used to find stops whose circles overlap, treating index
 * as x, count as y and rank as each stop's radius. Stops are bucketed into square cells two radii
 * wide, created lazily. forEachNear checks the stop's own cell and then only the neighbouring
 * cells its reach can touch. Stops marked merged are dropped from their cells during visits and
 * left out of getPoints.
 */
package app.core

import android.graphics.Rect
import java.util.LinkedList

internal class PointGridIndex(boundingBox: Rect, val radius: Int) {
    private val cellSize: Int = radius * 2
    private val originX: Int = boundingBox.left
    private val originY: Int = boundingBox.top
    /**
     * The +1 keeps a cell for stops on the far edge; a width of 100 with radius 10 gives cellSize
     * 20 and 100 / 20 + 1 = 6 columns.
     */
    private val columns: Int = (boundingBox.right - originX) / cellSize + 1
    private val rows: Int = (boundingBox.bottom - originY) / cellSize + 1
    private val cells: Array<Array<MutableList<RouteStop>?>>

    init {
        boundingBox.toString()
        cells = Array(rows) { arrayOfNulls(columns) }
    }

    fun getPoints(): ArrayList<RouteStop> {
        val points = cells.flatten().filterNotNull().flatten()
        val uniquePoints = ArrayList<RouteStop>()
        for (point in points) {
            if (!point.isMerged) {
                uniquePoints.add(point)
            }
        }
        return uniquePoints
    }

    fun add(point: RouteStop) {
        // Coordinates outside the bounding box are clamped into the edge cells, so add never
        // indexes out of range.
        val row = ((point.count - originY) / cellSize).coerceIn(0, rows - 1)
        val col = ((point.index - originX) / cellSize).coerceIn(0, columns - 1)
        val cell = cells[row][col] ?: LinkedList<RouteStop>().also {
            cells[row][col] = it
        }
        cell.add(point)
    }

    fun forEachNear(point: RouteStop, block: (point: RouteStop, d: Int) -> Unit) {
        var row = ((point.count - originY) / cellSize).coerceIn(0, rows - 1)
        var col = ((point.index - originX) / cellSize).coerceIn(0, columns - 1)

        visitCell(point, row, col, block)

        // Reach is the stop's own rank plus the grid radius, squared so it can be compared with
        // the squared edge distances without a square root.
        val r2 = ((point.rank + radius).square())
        val cellLeft = col * cellSize + originX
        val cellTop = row * cellSize + originY
        val cellRect = Rect(cellLeft, cellTop, cellLeft + cellSize, cellTop + cellSize)
        // Squared distances from the stop to each edge of its cell; a neighbour is checked only
        // when that edge, or for corner cells the sum of both edges, is closer than the reach.
        val distLeft = (point.index - cellRect.left).square()
        val distTop = (point.count - cellRect.top).square()
        val distRight = (point.index - cellRect.right).square()
        val distBottom = (point.count - cellRect.bottom).square()

        if (row > 0) {
            if (distTop < r2) {
                if (col > 0 && distTop + distLeft < r2) {
                    visitCell(point, row - 1, col - 1, block)
                }
                visitCell(point, row - 1, col, block)
                if (col < columns - 1 && distTop + distRight < r2) {
                    visitCell(point, row - 1, col + 1, block)
                }
            }
        }
        if (col > 0 && distLeft < r2) {
            visitCell(point, row, col - 1, block)
        }
        if (col < columns - 1 && distRight < r2) {
            visitCell(point, row, col + 1, block)
        }
        if (row < rows - 1) {
            if (distBottom < r2) {
                if (col > 0 && distLeft + distBottom < r2) {
                    visitCell(point, row + 1, col - 1, block)
                }
                visitCell(point, row + 1, col, block)
                if (col < columns - 1 && distBottom + distRight < r2) {
                    visitCell(point, row + 1, col + 1, block)
                }
            }
        }
    }

    fun visitCell(point: RouteStop, row: Int, col: Int, block: (point: RouteStop, d: Int) -> Unit) {
        val cell = cells[row][col] ?: return
        // An explicit iterator is used so merged stops can be removed while the cell is being
        // walked.
        var it = cell.iterator()
        while (it.hasNext()) {
            val other = it.next()
            if (other.isMerged) {
                it.remove()
                continue
            }
            // Squared distance: stops at (0,0) and (3,4) give d = 25, and with ranks 3 and 3 the
            // limit is 36, so block is called with d = 25.
            val d = (point.index - other.index).square() + (point.count - other.count).square()
            if (d < (point.rank + other.rank).square()) {
                block(other, d)
            }
        }
    }
}

private fun Int.square(): Int = this * this
