package de.talnolor.ticketing;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.AppConfig;
import app.core.CalendarTime;

import java.util.Calendar;

/**
 * writeToParcel and Ticket(Parcel) must handle the same fields in the same order. A field added to
 * one but not the other shifts every later read.
 */
public class Ticket implements Parcelable {
	public enum State {
		LOADING,
		LOADED,
		FAILED
	}

	public enum TicketType {
		HTML, LIB
	}

	private TicketType ticketObjectType;
	private String ticketObject;
	private String name;
	private String info;
	private String loadURL;
	private String errorURL;
	private String price;
	private State status;
	private int httpStatus;
	private long validFrom;
	private long validUntil;
	private long purchasedAt;
	private String id;
	private String bookingId;
	private EntitlementStatus entitlementStatus;

	/**
	 * All fields start at their defaults: null enums and strings, and 0 for the times, which means
	 * no validity period.
	 */
	public Ticket() {

	}

	public String getBookingId() {
		return bookingId;
	}

	public EntitlementStatus getEntitlementStatus() {
		return entitlementStatus;
	}

	public String getErrorURL() {
		return errorURL;
	}

	public int getHttpStatus() {
		return httpStatus;
	}

	public String getId() {
		return id;
	}

	public String getInfo() {
		return info;
	}

	public String getLoadURL() {
		return loadURL;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public long getPurchasedAt() {
		return purchasedAt;
	}

	public State getStatus() {
		return status;
	}

	public String getTicketObject() {
		return ticketObject;
	}

	public TicketType getTicketObjectType() {
		return ticketObjectType;
	}

	public long getValidFrom() {
		return validFrom;
	}

	public long getValidUntil() {
		return validUntil;
	}

	/**
	 * Calculate whether a ticket is expired.
	 * @return true iff the ticket is expired
	 */
	public boolean isExpired() {
		// With remote entitlement storage, only entitlementStatus decides expiry and the validity
		// times are ignored. A null status counts as not expired.
		if (AppConfig.getInstance().getBoolean("USE_REMOTE_ENTITLEMENT_STORAGE", false))
			return EntitlementStatus.EXPIRED.equals(entitlementStatus) || EntitlementStatus.CANCELLED.equals(entitlementStatus);

		// A value of 0 or less means unset. A ticket with validUntil 10:00 counts as expired only
		// after 11:00. A ticket with only validFrom on a Monday at 08:00 expires after Tuesday
		// 23:59:59.
		if (validUntil > 0)
			return CalendarTime.isBeforeNow(new CalendarTime(validUntil).copyPlusOneHour());
		// without an end of validity, the ticket is evaluated against the end of the day after validFrom
		if (validFrom > 0)
			return CalendarTime.isBeforeNow(new CalendarTime(validFrom).setField(Calendar.HOUR_OF_DAY, 23).setField(Calendar.MINUTE, 59).setField(Calendar.SECOND, 59).addDays(1));

		// no validity period set
		return false;
	}

	public void setBookingId(String bookingId) {
		this.bookingId = bookingId;
	}

	public void setEntitlementStatus(EntitlementStatus entitlementStatus) {
		this.entitlementStatus = entitlementStatus;
	}

	public void setErrorURL(String errorURL) {
		this.errorURL = errorURL;
	}

	public void setHttpStatus(int httpStatus) {
		this.httpStatus = httpStatus;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setLoadURL(String loadURL) {
		this.loadURL = loadURL;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPurchasedAt(long purchasedAt) {
		this.purchasedAt = purchasedAt;
	}

	public void setStatus(State status) {
		this.status = status;
	}

	public void setTicketObject(String ticketObject) {
		this.ticketObject = ticketObject;
	}

	public void setTicketObjectType(TicketType ticketObjectType) {
		this.ticketObjectType = ticketObjectType;
	}

	public void setValidFrom(long validFrom) {
		this.validFrom = validFrom;
	}

	public void setValidUntil(long validUntil) {
		this.validUntil = validUntil;
	}

	public static final Parcelable.Creator<Ticket> CREATOR
			= new Parcelable.Creator<Ticket>() {
		public Ticket createFromParcel(Parcel in) {
			return new Ticket(in);
		}

		public Ticket[] newArray(int size) {
			return new Ticket[size];
		}
	};

	@Override
	public int describeContents() {
		// The parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {// This is where you write the values you want to save to the `Parcel`.
		// The `Parcel` class has methods defined to help you save all of your values.
		// Note that there are only methods defined for simple values, lists, and other Parcelable objects.
		// You may need to make several classes Parcelable to send the data you want.
		parcel.writeString(id);
		parcel.writeString(name);
		parcel.writeString(info);
		parcel.writeString(price);
		parcel.writeString(loadURL);
		parcel.writeString(errorURL);
		// ticketObjectType and status must be non-null here; entitlementStatus may be null. Their names are
		// read back with valueOf, so the stored text must match a current constant.
		parcel.writeString(ticketObjectType.toString());
		parcel.writeString(ticketObject);
		parcel.writeString(status.toString());
		parcel.writeInt(httpStatus);
		parcel.writeLong(purchasedAt);
		parcel.writeLong(validFrom);
		parcel.writeLong(validUntil);
		parcel.writeString(entitlementStatus == null ? null : entitlementStatus.toString());
		parcel.writeString(bookingId);
	}

	/**
	 * Reads in exactly the order writeToParcel writes. valueOf throws on an unknown enum name.
	 */
	public Ticket(Parcel in) { // This is used to regenerate your object. All Parcelables must have a CREATOR that implements these two methods
		this.id = in.readString();
		this.name = in.readString();
		this.info = in.readString();
		this.price = in.readString();
		this.loadURL = in.readString();
		this.errorURL = in.readString();
		this.ticketObjectType = TicketType.valueOf(in.readString());
		this.ticketObject = in.readString();
		this.status = State.valueOf(in.readString());
		this.httpStatus = in.readInt();
		this.purchasedAt = in.readLong();
		this.validFrom = in.readLong();
		this.validUntil = in.readLong();
		String entitlementName = in.readString();
		this.entitlementStatus = entitlementName == null ? null : EntitlementStatus.valueOf(entitlementName);
		this.bookingId = in.readString();
	}
}
