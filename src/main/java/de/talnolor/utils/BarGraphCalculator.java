package de.talnolor.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Distributes a number of sections of known durations and minimum pixel widths over a bar graph of
 * a fixed pixel width, such that the sections are least cramped. The objective of this is to add
 * labels to the sections but avoid overlap between those labels in so far as it is humanly
 * recognizable/avoidable.
 * <p>
 * The goal is achieved by searching for the rating of best fitness through the combinations
 * of section/width mappings, which are kept ordered using a priority queue.
 * </p>
 */
public class BarGraphCalculator {

	public final MetricsProvider metrics;
	public final RatingParameters ratings;
	public int sectionWidth, totalDuration;
	public boolean overflowing;
	public PriorityQueue<SectionLink> queue;
	public SectionCandidate[] candidates;
	/**
	 * Indexed by section; stays null when the overflowing shortcut is taken or no placement is
	 * found, and getStatistics then reports nothing.
	 */
	public SectionLink[] bestLinks;
	/**
	 * Neighbours of each section in the duration order built in calculate, -1 where none; only
	 * these pairs are rated by the non-monotonic penalty.
	 */
	public int[] prevSection, nextSection;
	public int examinedCount;

	/**
	 * The objects referenced by the constructor parameters must not be modified during the lifetime of
	 * the constructed BarGraphCalculator.
	 * @param metrics details about the data to compute the positioning for
	 * @param ratings details about the penalties to apply for some aspects of the positioning
	 */
	public BarGraphCalculator(MetricsProvider metrics, RatingParameters ratings) {
		this.metrics = metrics;
		this.ratings = ratings;
	}

	/**
	 * Determines the best drawing width for each section, as computed with the method's heuristic.
	 * @return array of widths in pixels for each section, or <code>null</code> if no placement was found
	 */
	public int[] calculate() {
		int lastIndex = metrics.getSectionCount() - 1;

		sectionWidth = metrics.getSectionMinWidth();
		// E.g. 5 sections of minimum 40 px on 150 px: the last keeps its effective width of 40 and
		// the others get (150 - 40) / 4 = 27 px. getEffectiveWidth runs before sectionWidth is
		// reassigned.
		if (metrics.getSectionCount() > 1 && metrics.getSectionCount() * sectionWidth > metrics.getTotalWidth()) {
			// Sections don't fit with their minimum width: share the space left by the last section
			sectionWidth = (metrics.getTotalWidth() - getEffectiveWidth(lastIndex)) / (metrics.getSectionCount() - 1);
		}

		// Clamped to 1 so the proportional widths below never divide by zero.
		totalDuration = Math.max(metrics.getTotalDuration(), 1);

		// Easy case: section heads just don't fit
		int count = 0;
		for (int i = 0; i < metrics.getSectionCount(); ++i) {
			count += getEffectiveWidth(i);
		}
		overflowing = count > metrics.getTotalWidth();

		// Build a list of start section length combinations
		int n;
		List<SectionCandidate> cList = new ArrayList<>();
		for (int i = 0; i < metrics.getSectionCount(); ++i) {
			// Special case last section width
			boolean isLastShortened =
				i == metrics.getSectionCount() - 1 &&
					metrics.getDecorationWidth(i) > sectionWidth;
			if (overflowing) {
				n = isLastShortened? metrics.getDecorationWidth(i): sectionWidth;
				if (!isLastShortened) {
					cList.add(new SectionCandidate(i, metrics.getDuration(i), n, false));
				}
				if (metrics.getDecorationWidth(i) > sectionWidth) {
					cList.add(new SectionCandidate(i, metrics.getDuration(i), metrics.getDecorationWidth(i), !isLastShortened));
				}
			} else {
				// Every section gets its effective width; a labeled alternative is added only when
				// the label needs more room.
				cList.add(new SectionCandidate(i, metrics.getDuration(i), getEffectiveWidth(i), false));
				if (metrics.getLabeledWidth(i) > getEffectiveWidth(i) ||
					metrics.getDecorationWidth(i) == 0 && metrics.getLabeledWidth(i) > sectionWidth)
				{
					cList.add(new SectionCandidate(i, metrics.getDuration(i), metrics.getLabeledWidth(i), true));
				}
			}
		}
		// Highest width per duration first; a zero-duration candidate counts as an infinite ratio
		// and leads. Collections.sort is stable, so ties keep their insertion order.
		Collections.sort(cList, new Comparator<SectionCandidate>() {
			@Override
			public int compare(SectionCandidate o1, SectionCandidate o2) {
				if (isGreaterRatio(o1.width, o1.duration, o2.width, o2.duration)) {
					return -1;
				} else if (isGreaterRatio(o2.width, o2.duration, o1.width, o1.duration)) {
					return 1;
				} else {
					return 0;
				}
			}
		});
		candidates = cList.toArray(new SectionCandidate[cList.size()]);

		List<Integer> sortedSections = new ArrayList<Integer>();
		for (int i = 0; i < metrics.getSectionCount(); ++i) {
			sortedSections.add(i);
		}
		// Longest duration first, then wider decoration, then index.
		Collections.sort(sortedSections, new Comparator<Integer>() {
			@Override
			public int compare(Integer o1, Integer o2) {
				if (metrics.getDuration(o1) > metrics.getDuration(o2)) {
					return -1;
				}
				if (metrics.getDuration(o1) < metrics.getDuration(o2)) {
					return 1;
				}
				if (metrics.getDecorationWidth(o1) > metrics.getDecorationWidth(o2)) {
					return -1;
				}
				if (metrics.getDecorationWidth(o1) < metrics.getDecorationWidth(o2)) {
					return 1;
				}
				return o1.compareTo(o2);
			}
		});
		prevSection = new int[metrics.getSectionCount()];
		Arrays.fill(prevSection, -1);
		nextSection = new int[metrics.getSectionCount()];
		Arrays.fill(nextSection, -1);
		for (int i = 0; i < sortedSections.size() - 1; ++i) {
			prevSection[sortedSections.get(i + 1)] = sortedSections.get(i);
			nextSection[sortedSections.get(i)] = sortedSections.get(i + 1);
		}

		bestLinks = null;
		if (overflowing) {
			// Just squeeze elastic sections to fit
			int sectionCount = metrics.getSectionCount();
			int[] wArray = new int[sectionCount];
			int w, rem;
			// E.g. 100 px, 4 sections, last effective width 40: widths 20, 20, 20, 40. Earlier
			// sections share what remains evenly and section 0 absorbs integer rounding, so the
			// widths add up to the total width.
			wArray[sectionCount - 1] = Math.max(getEffectiveWidth(sectionCount - 1), metrics.getTotalWidth() / sectionCount);
			rem = metrics.getTotalWidth();
			for (int i = sectionCount - 2; i >= 0; --i) {
				w = rem - wArray[i + 1];
				wArray[i] = w / (i + 1);
				rem = w;
			}
			return wArray;
		}

		// Search for the combination of widths with the least badness
		// (SectionLink objects get sorted by criteria below)
		queue = new PriorityQueue<SectionLink>(Math.max(metrics.getSectionCount(), 1), new Comparator<SectionLink>() {
			@Override
			public int compare(SectionLink o1, SectionLink o2) {
				if (o1.badness < o2.badness) {
					return -1;
				}
				if (o1.badness > o2.badness) {
					return 1;
				}
				if (o1.remainingSections.cardinality() < o2.remainingSections.cardinality()) {
					return -1;
				}
				if (o1.remainingSections.cardinality() > o2.remainingSections.cardinality()) {
					return 1;
				}
				return o1.index - o2.index;
			}
		});
		examinedCount = 0;
		SectionLink cur = new SectionLink();
		int startIndex;
		// With non-negative ratings badness never drops along a chain, so the first complete link
		// taken from the queue has the lowest badness of all generated links.
		while (!cur.remainingSections.isEmpty()) {
			boolean isCramming;
			// A chain only moves forward through the sorted candidates, so sections are placed in
			// order of falling width per duration.
			startIndex = cur.candidateIndex + 1;
			while (startIndex < candidates.length) {
				if (cur.remainingSections.get(candidates[startIndex].index)) {
					// When the remaining width per remaining duration exceeds the candidate's, the
					// section takes its proportional share of the remaining width; e.g. 300 px
					// left for 60 min and a 40 px, 10 min candidate give 10 * 300 / 60 = 50 px.
					// The remainingDuration check keeps the division defined.
					isCramming = cur.remainingDuration > 0
						&& isGreaterRatio(cur.remainingWidth, cur.remainingDuration, candidates[startIndex].width, candidates[startIndex].duration);
					n = isCramming
						? (metrics.getDuration(candidates[startIndex].index) * cur.remainingWidth) / cur.remainingDuration
						: candidates[startIndex].width;
					SectionLink cand = new SectionLink(cur, startIndex, n);
					// Links that would use more than the total width are dropped.
					if (cand.remainingWidth >= 0) {
						queue.add(cand);
						examinedCount++;
					}
					// Only a labeled candidate without cramming leaves room to try the next candidate
					if (isCramming || !candidates[startIndex].labeled) {
						break;
					}
				}
				startIndex++;
			}
			// Continue from the best link found so far
			if (queue.isEmpty()) {
				// No chain fits into the total width.
				return null;
			}
			cur = queue.remove();
		}

		// Extract the selected section widths for each section
		bestLinks = new SectionLink[metrics.getSectionCount()];
		int[] wArray = new int[metrics.getSectionCount()];
		// The root link has candidateIndex -1 and ends the walk.
		while (cur.candidateIndex >= 0) {
			bestLinks[cur.index] = cur;
			wArray[cur.index] = cur.width;
			cur = cur.previous;
		}
		return wArray;
	}

	/**
	 * Creates a log of how the penalties of the selected widths have been calculated for each
	 * section, in order to debug more easily.
	 * @return Log message about how each of the sections would have achieved its penalty scores.
	 */
	public String getStatistics() {
		if (bestLinks == null) {
			return "=====\nStatistics not available.";
		}

		// Rebuilds the terms of computePenalties so the printed parts explain each link's badness;
		// keep both in step.
		StringBuilder buf = new StringBuilder();
		int npPenalty, noLabelPenalty, nonMonotonicPenalty, sceNonPropPenalty, gloNonPropPenalty;
		int bestBadness, deltaBadness;

		buf.append("=====\n");
		buf.append(metrics.getSectionCount());
		buf.append("section(s), total duration: ");
		buf.append(totalDuration);
		buf.append("min, total width: ");
		buf.append(metrics.getTotalWidth());
		buf.append(", min section width: ");
		buf.append(metrics.getSectionMinWidth());
		buf.append(", ");
		buf.append(examinedCount);
		buf.append(" candidate(s) examined");

		npPenalty = noLabelPenalty = 0;
		for (int i = 0; i < bestLinks.length; i++) {
			bestBadness = bestLinks[i].badness;
			// The delta is taken against the link placed just before in the chain, which need not
			// be section i - 1.
			deltaBadness = bestBadness - (bestLinks[i].previous == null ? 0 : bestLinks[i].previous.badness);
			buf.append("\n");
			buf.append("---");
			buf.append("\n");
			buf.append("(");
			buf.append(i);
			buf.append(") DU ");
			buf.append(metrics.getDuration(i));
			buf.append(", OW ");
			buf.append(metrics.getTotalWidth() * metrics.getDuration(i) / totalDuration);
			buf.append(", CW ");
			buf.append(bestLinks[i].width);
			buf.append(", IW ");
			buf.append(metrics.getDecorationWidth(i));
			buf.append(", LW ");
			buf.append(metrics.getLabeledWidth(i));
			buf.append("\n    ");
			buf.append("Badness: ");
			buf.append(deltaBadness);
			buf.append(", OP ");
			buf.append(bestLinks[i].width < getEffectiveWidth(bestLinks[i].index) ? ratings.getOverlapPenalty() : 0);
			buf.append(", NLP ");
			buf.append(bestLinks[i].computeNoLabelPenalty());
			buf.append(", NMP ");
			nonMonotonicPenalty = 0;
			if (ratings.getNonMonotonicPenalty() != 0) {
				if (prevSection[bestLinks[i].index] >= 0) {
					nonMonotonicPenalty += bestLinks[i].nonMonotonicPenalty(prevSection[bestLinks[i].index]);
				}
				if (nextSection[bestLinks[i].index] >= 0) {
					nonMonotonicPenalty += bestLinks[i].nonMonotonicPenalty(nextSection[bestLinks[i].index]);
				}
			}
			buf.append(nonMonotonicPenalty);
			buf.append(", NPP ");
			sceNonPropPenalty = SectionLink.proportionPenalty(Math.max(sectionWidth, metrics.getTotalWidth() * metrics.getDuration(bestLinks[i].index) / totalDuration), bestLinks[i].width, ratings.getSectionNonProportionalPenalty());
			sceNonPropPenalty += SectionLink.proportionPenalty(bestLinks[i].width, Math.max(sectionWidth, metrics.getTotalWidth() * metrics.getDuration(bestLinks[i].index) / totalDuration), ratings.getSectionNonProportionalPenalty());
			buf.append(sceNonPropPenalty);

			gloNonPropPenalty = 0;
			if (bestLinks[i].remainingDuration > 0) {
				gloNonPropPenalty = SectionLink.proportionPenalty(Math.max(sectionWidth, metrics.getTotalWidth() * bestLinks[i].remainingDuration / totalDuration), bestLinks[i].remainingWidth, ratings.getGlobalNonProportionalPenalty());
				gloNonPropPenalty += SectionLink.proportionPenalty(bestLinks[i].remainingWidth, Math.max(sectionWidth, metrics.getTotalWidth() * bestLinks[i].remainingDuration / totalDuration), ratings.getGlobalNonProportionalPenalty());
			}
			npPenalty += gloNonPropPenalty;
			// computePenalties counts the global and last-label penalties only on the final link,
			// so they replace the running value here.
			if (bestLinks[i].remainingSections.isEmpty()) {
				noLabelPenalty = bestLinks[i].lastLabelPenalty();
				gloNonPropPenalty = 0;
				if (bestLinks[i].remainingDuration > 0) {
					gloNonPropPenalty = SectionLink.proportionPenalty(Math.max(sectionWidth, metrics.getTotalWidth() * bestLinks[i].remainingDuration / totalDuration), bestLinks[i].remainingWidth, ratings.getGlobalNonProportionalPenalty());
					gloNonPropPenalty += SectionLink.proportionPenalty(bestLinks[i].remainingWidth, Math.max(sectionWidth, metrics.getTotalWidth() * bestLinks[i].remainingDuration / totalDuration), ratings.getGlobalNonProportionalPenalty());
				}
				npPenalty = gloNonPropPenalty;
			}
		}
		buf.append("\n");
		buf.append("---");
		buf.append("\n");
		buf.append("Global NPP ");
		buf.append(npPenalty);
		buf.append(", Last Section NLP ");
		buf.append(noLabelPenalty);

		return buf.toString();
	}

	public final int getEffectiveWidth(int section) {
		int res = metrics.getDecorationWidth(section);
		// Depends on the current sectionWidth, so results change once calculate has reassigned it.
		return res > 0 ? res : sectionWidth;
	}

	/**
	 * Compares two ratios for "strictly greater"
	 * @param numerator1 top of first ratio
	 * @param denominator1 bottom of first ratio (should be &gt;= 0)
	 * @param numerator2 top of second ratio
	 * @param denominator2 bottom of second ratio (should be &gt;= 0)
	 * @return whether the first ratio is strictly bigger than the second one
	 */
	public static boolean isGreaterRatio(int numerator1, int denominator1, int numerator2, int denominator2) {
		// Cross-multiplication avoids division; e.g. isGreaterRatio(5, 0, 3, 2) compares 5 * 2
		// with 3 * 0 and is true, so a zero denominator acts as an infinite ratio when the other
		// one is positive.
		if (denominator1 == 0 && denominator2 == 0) {
			return numerator1 > numerator2;
		}
		return numerator1 * denominator2 > numerator2 * denominator1;
	}

	/**
	 * Provides data for inspection by the algorithm.
	 */
	public interface MetricsProvider {
		/**
		 * get number of currently managed sections
		 * @return section count
		 */
		int getSectionCount();
		/**
		 * get overall duration of section list
		 * @return total duration
		 */
		int getTotalDuration();
		/**
		 * get width of the total bar graph
		 * @return total width
		 */
		int getTotalWidth();
		/**
		 * get pixel count where a section doesn't overlap others
		 * @return minimal width of non-overlapping section
		 */
		int getSectionMinWidth();
		/**
		 * get "original" duration of section to be included in bar graph
		 * @param sectionIndex index of section
		 * @return duration
		 */
		int getDuration(int sectionIndex);
		/**
		 * width of the images/symbols embedded into the section bar
		 * @param sectionIndex index of section
		 * @return width of bar including its static icons (0 indicates no icons!)
		 */
		int getDecorationWidth(int sectionIndex);
		/**
		 * width of section with textual labels
		 * @param sectionIndex index of section
		 * @return width of labeled section
		 */
		int getLabeledWidth(int sectionIndex);
	}

	/**
	 * Provides parameters controlling some aspects of the positioning algorithm.
	 * The goal is to favour those positions which penalize a certain situation the least.
	 * @see BarGraphCalculator.SectionLink
	 */
	public interface RatingParameters {
		/**
		 * Penalty for a section being rendered with less than its labeled width.
		 *
		 * @return An arbitrary non-negative value, bigger values will lead to the missing label
		 *         being avoided.
		 */
		int getNoLabelPenalty();
		/**
		 * Penalty for a section being rendered with less width than its effective width, thus
		 * overlapping its neighbours.
		 *
		 * @return An arbitrary non-negative value, bigger values will lead to the
		 *         overlaps being avoided.
		 */
		int getOverlapPenalty();
		/**
		 * Penalty for a section being rendered wider than a section of longer duration.
		 * @return arbitrary non-negative penalty, <code>0</code> disables this rating
		 */
		int getNonMonotonicPenalty();
		/**
		 * Penalty for each section being rendered with a width differing from what it would have
		 * with non-cramming proportional drawing.
		 * @return arbitrary non-negative penalty
		 */
		int getSectionNonProportionalPenalty();
		/**
		 * Penalty for the width remaining after all sections being placed differing from what it
		 * would have with non-cramming proportional drawing.
		 * @return arbitrary non-negative penalty
		 */
		int getGlobalNonProportionalPenalty();
		/**
		 * Returns whether or not the label of the last section may overlap with the existing part
		 * of the bar graph.
		 * <p />
		 * This should be set <code>true</code>, unless the label is outside the bar graph and reserved
		 * a space in the total width.
		 * @return whether this is allowed
		 */
		boolean isOverlappingLastLabelAllowed();
	}

	public class SectionLink {
		public final SectionLink previous;
		public final int candidateIndex, index;
		public int badness, width, remainingDuration, remainingWidth;
		public BitSet remainingSections;

		/**
		 * Root of every chain: nothing placed, full duration and width, candidateIndex -1.
		 */
		SectionLink() {
			this.index = -1;
			this.candidateIndex = -1;
			this.previous = null;
			this.badness = 0;
			this.remainingDuration = metrics.getTotalDuration();
			this.remainingWidth = metrics.getTotalWidth();
			this.remainingSections = new BitSet(metrics.getSectionCount());
			this.remainingSections.set(0, metrics.getSectionCount());
		}

		SectionLink(SectionLink previous, int candidateIndex, int width) {
			this.previous = previous;
			this.candidateIndex = candidateIndex;
			this.index = candidates[candidateIndex].index;
			// Cloned because many links branch from the same parent and must not share the set.
			this.remainingSections = (BitSet)previous.remainingSections.clone();
			this.remainingSections.clear(this.index);
			this.width = width;
			this.remainingDuration = previous.remainingDuration - metrics.getDuration(index);
			// Can go negative; calculate discards such links.
			this.remainingWidth = previous.remainingWidth - width;
			computePenalties();
		}

		public final void addBadness(int penalty) {
			// Saturates instead of wrapping to a negative value, so an infinite penalty keeps the
			// link behind all finite ones; e.g. MAX_VALUE - 10 plus 20 stays MAX_VALUE.
			if (Integer.MAX_VALUE - penalty >= badness) {
				badness += penalty;
			} else {
				badness = Integer.MAX_VALUE;
			}
		}

		public final void computePenalties() {
			badness = previous == null? 0: previous.badness;
			addBadness(width < getEffectiveWidth(index)
				? ratings.getOverlapPenalty()
				: 0
			);
			addBadness(computeNoLabelPenalty());
			int nonMonotonic = 0;
			if (ratings.getNonMonotonicPenalty() != 0) {
				if (prevSection[index] >= 0) {
					nonMonotonic += nonMonotonicPenalty(prevSection[index]);
				}
				if (nextSection[index] >= 0) {
					nonMonotonic += nonMonotonicPenalty(nextSection[index]);
				}
			}
			addBadness(nonMonotonic);
			// The target is the proportional width, at least sectionWidth; e.g. 400 px, 120 min
			// total and a 30 min section give 100 px. Only one of the two calls can be non-zero,
			// so both too narrow and too wide are penalized without overflowing the sum.
			addBadness(
				proportionPenalty(Math.max(sectionWidth, metrics.getTotalWidth() * metrics.getDuration(index) / totalDuration), width, ratings.getSectionNonProportionalPenalty()) +
				proportionPenalty(width, Math.max(sectionWidth, metrics.getTotalWidth() * metrics.getDuration(index) / totalDuration), ratings.getSectionNonProportionalPenalty())
			);

			// Only once every section is placed: leftover width is rated against the leftover
			// duration, which is non-zero when the total duration exceeds the sum of the section
			// durations.
			if (remainingSections.isEmpty()) {
				addBadness(
					remainingDuration <= 0
					? 0
					: proportionPenalty(Math.max(sectionWidth, metrics.getTotalWidth() * remainingDuration / totalDuration), remainingWidth, ratings.getGlobalNonProportionalPenalty()) +
						proportionPenalty(remainingWidth, Math.max(sectionWidth, metrics.getTotalWidth() * remainingDuration / totalDuration), ratings.getGlobalNonProportionalPenalty())
				);
				addBadness(lastLabelPenalty());
			}
		}

		/**
		 * Penalty for the label of the last section not fitting into the width of that section plus
		 * the remaining width. Only applies if the last label may overlap.
		 * @return User defined penalty or <code>0</code> if no penalty related to this condition should
		 * 		be applied.
		 */
		public final int lastLabelPenalty() {
			SectionLink u;
			if (!ratings.isOverlappingLastLabelAllowed()) {
				return 0;
			}
			// Walks back to the last section's link; call this only on a complete chain, or the
			// walk runs past the root.
			for (u = this; u.index != metrics.getSectionCount() - 1; u = u.previous);
			// Last section's label doesn't fit into its width and the remaining space
			return !overflowing
					&& u.width + remainingWidth < metrics.getLabeledWidth(u.index)
				? ratings.getNoLabelPenalty()
				: 0;
		}

		/**
		 * Penalty for this section being too narrow for its label. The last section is exempt if its
		 * label may overlap, see {@link RatingParameters#isOverlappingLastLabelAllowed()}.
		 * @return User defined penalty or <code>0</code> if no penalty related to this condition should
		 * 		be applied.
		 */
		public final int computeNoLabelPenalty() {
			// Reads as overflowing || (overlap allowed && last section); that last section is
			// rated by lastLabelPenalty instead.
			return overflowing || ratings.isOverlappingLastLabelAllowed() && index == metrics.getSectionCount() - 1
				? 0
				: width < metrics.getLabeledWidth(index)
					? ratings.getNoLabelPenalty()
					: 0;
		}

		public final int nonMonotonicPenalty(int sectionIndex) {
			if (metrics.getDuration(index) == metrics.getDuration(sectionIndex)) {
				return 0;
			}
			// A neighbour not yet placed is rated when it is placed itself, so each pair counts
			// once.
			if (remainingSections.get(sectionIndex)) {
				return 0;
			}
			SectionLink q = previous;
			while (q != null && q.index != sectionIndex) {
				q = q.previous;
			}
			if (q == null) {
				return 0;
			}
			boolean isLess = metrics.getDuration(sectionIndex) < metrics.getDuration(index);
			// Penalty only when the shorter section ends up wider; durations are clamped to 1 for
			// the per-minute widths. E.g. 30 min at 60 px (2 px/min) next to 10 min at 80 px (8
			// px/min) gives ((8 - 2) / 2)² = 9 times the parameter.
			if (isLess && q.width <= width || !isLess && q.width >= width) {
				return 0;
			}
			if (isLess) {
				return proportionPenalty(
					(float)width / Math.max(metrics.getDuration(index), 1),
					(float)q.width / Math.max(metrics.getDuration(q.index), 1),
					ratings.getNonMonotonicPenalty()
				);
			} else {
				return proportionPenalty(
					(float)q.width / Math.max(metrics.getDuration(q.index), 1),
					(float)width / Math.max(metrics.getDuration(index), 1),
					ratings.getNonMonotonicPenalty()
				);
			}
		}

		/**
		 * Zero when i >= j; otherwise ((j - i) / i)² times the parameter, e.g. i 40, j 50,
		 * parameter 1000 gives 62. A zero i yields MAX_VALUE, and the float-to-int cast caps large
		 * results at MAX_VALUE.
		 */
		public static int proportionPenalty(float i, float j, int proportionalParam) {
			if (i >= j) {
				return 0;
			}
			if (i == 0.f) {
				return Integer.MAX_VALUE;
			}
			float ratio = (j - i) / i;
			return (int)(ratio * ratio * proportionalParam);
		}
	}

	public class SectionCandidate {
		public int duration, index, width;
		public boolean labeled;

		/**
		 * The first argument is the section index and the second its duration.
		 */
		public SectionCandidate(int index, int duration, int width, boolean labeled) {
			this.duration = duration;
			this.index = index;
			this.labeled = labeled;
			this.width = width;
		}
	}

}
