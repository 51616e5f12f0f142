/*
 * Adapts an HCI product record to the Product interface by looking up icon, operator and message
 * indexes in the shared HCICommon lists. The icon and messages are looked up once in the
 * constructor, the statistics on first request and the operator on every call. Text getters fall
 * back from the product context to plain product fields, or else to an empty string or null.
 */
package app.core;

import de.talnolor.data.Product;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIOperator;
import de.talnolor.hci.model.HCIProduct;
import de.talnolor.hci.model.HCIProductStatus;

import java.util.ArrayList;

public class TalnolorProduct implements Product {

	public final HCIProduct p;
	public final HCICommon common;
	public final HCIIcon icon;
	public final ArrayList<MessageEntry> messages;
	public Statistics statistics;

	public TalnolorProduct(HCIProduct p, HCICommon common) {
		this.p 	= p;
		this.common = common;
		
		// Looked up once here. getIcon builds a fresh style from this icon and the raw product on
		// each call.
		this.icon	= HciUtils.getItemOrNull(common.getIcoL(), p.getIcoX());
		this.messages = new ArrayList<>();
		HciUtils.appendMessages(this.messages, p.getMsgL(), common, false, null);
	}

	@Override
	public final String getCategory() {
		if (p.getProdCtx() != null && p.getProdCtx().getCatOut() != null) {
			// The output category is trimmed. A missing context or category gives an empty string,
			// not null.
			return p.getProdCtx().getCatOut().trim();
		} else {
			return "";
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final StyledProductIcon getIcon() {
		return IconStyleFactory.createIconStyle(icon, p);
	}

	@Override
	public final String getId() {
		return p.getPid();
	}

	@Override
	public final String getJourneyNumber() {
		// Uses the context number first, then the product number, then an empty string.
		if (p.getProdCtx() != null && p.getProdCtx().getNum() != null) {
			return p.getProdCtx().getNum();
		} else if (p.getNumber() != null) {
			return p.getNumber();
		} else {
			return "";
		}
	}

	@Override
	public final String getLineId() {
		// Gives null, not an empty string, when there is no product context.
		String line = null;

		if (p.getProdCtx() != null) {
			line = p.getProdCtx().getLineId();
		}

		return line;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getLineNumber() {
        return getLineNumberFromContext();
    }

	/**
	 * Return line number from product context
	 * @return lineNumber
	 */
	public final String getLineNumberFromContext() {
		String line = null;

		if (p.getProdCtx() != null) {
			line = p.getProdCtx().getLine();
		}

		return line;
	}

	@Override
	public MessageEntry getMessage(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to getMessageCount() - 1.
		return this.messages.get(index);
	}

	@Override
	public int getMessageCount() {
		return this.messages.size();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getName() {
		return p.getName();
	}

	@Override
	public final Operator getOperator() {
		HCIOperator op = HciUtils.getItemOrNull(common.getOpL(), p.getOprX());
		if (op == null) {
			return null;
		}

		HCIIcon opIcon = HciUtils.getItemOrNull(common.getIcoL(), op.getIcoX());
		// The operator's icon text, when present, wins over the operator's own name.
		String opName = opIcon != null && opIcon.getTxt() != null ? opIcon.getTxt() : op.getName();
		return new Operator(opName, op.getUrl());
	}

	@Override
	public final String getShortName() {
		// Falls back to the full name when there is no short name.
		return p.getNameS() != null ? p.getNameS() : p.getName();
	}

	@Override
	public final int getProductClass() {
		return p.getCls();
	}

	@Override
	public final Statistics getStatistics() {
		// Worked out once and then cached. A product with no status data gets an empty Statistics
		// object.
		if (this.statistics == null) {
			HCIProductStatus st = p.getStat();

			if (st == null) {
				this.statistics = new Statistics();
			} else {
				HCIIcon iw = HciUtils.getItemOrNull(common.getIcoL(), st.getHimIcoX());
				HCIIcon irt = HciUtils.getItemOrNull(common.getIcoL(), st.getRtIcoX());

				// Whole-number percentage of on-time runs. For example, 7 of 8 gives 700 / 8 = 87,
				// and a count of 0 gives 100 without dividing.
				int delayed = (st.getCnt() != 0) ? 100 * st.getOnt() / st.getCnt() : 100;

				this.statistics = new Statistics(st.getCnt(), st.getOnt(),
						st.getCncl(), delayed,
						iw != null ? iw.getTxt() : null, irt != null ? irt.getTxt() : null,
						IconStyleFactory.createIconStyle(iw, null),
						IconStyleFactory.createIconStyle(irt, null));
			}
		}

		return statistics;
	}

	@Override
	public final String getAdminCode() {
		return null;
	}

}
