/*
 * Keeps the app's ticket list as a lazily created singleton, persisted as JSON under the key
 * "ticketData" in the "tickets" store. loadTickets reads storage on first use and then keeps the
 * list in memory; each method that changes the list loads first, edits it and calls saveTickets,
 * which rewrites the whole JSON and posts a change notification to the main thread. Methods on the
 * instance are synchronized, and getTickets returns a copy.
 */
package de.talnolor.ticketing.web;

import android.os.Handler;
import android.os.Looper;

import de.talnolor.gson.Gson;
import de.talnolor.gson.GsonBuilder;
import de.talnolor.gson.reflect.TypeToken;
import de.talnolor.ticketing.Ticket;

import app.core.Badge;
import app.core.ServiceLocator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class TicketStorage {

    public interface ChangeListener {
        void onChange();
    }

    public static TicketStorage instance;

    public static synchronized TicketStorage getInstance() {
        if (instance == null) {
            instance = new TicketStorage();
        }
        return instance;
    }

    /**
     * Generic type token so Gson builds a List of Ticket rather than a list of maps.
     */
    public static final Type ticketListType = new TypeToken<List<Ticket>>() {
    }.getType();

    public final HashSet<ChangeListener> listeners = new HashSet<>();

    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs on the main looper; listeners live in a HashSet, so one added twice is notified once.
     */
    public final Runnable notifyRunnable = () -> {
        for (ChangeListener listener : listeners) {
            listener.onChange();
        }
    };

    public final Badge storage;

    public List<Ticket> tickets;

    public final Gson gson;

    private TicketStorage() {
        storage = ServiceLocator.getStore("tickets");
        gson = new GsonBuilder().create();
    }

    public final void addListener(ChangeListener l) {
        listeners.add(l);
    }

    public final synchronized ArrayList<Ticket> getTickets() {
        loadTickets();
        // A copy of the list, so callers can change it without touching storage; the Ticket
        // objects themselves are shared.
        return new ArrayList<>(tickets);
    }

    public final synchronized void loadTickets() {
	    // Only the first call reads storage; later calls keep the in-memory list even if the store
	    // changes elsewhere.
	    if (tickets == null) {
			if (storage.hasKey("ticketData")) {
				String savedValue = storage.get("ticketData");
				tickets = gson.fromJson(savedValue, ticketListType);
			} else {
				tickets = new ArrayList<>();
			}
		}
    }

    public final synchronized void saveTickets() {
        // Dropping a pending post first collapses several saves in quick succession into one
        // notification.
        handler.removeCallbacks(notifyRunnable);
        handler.post(notifyRunnable);
        if (tickets != null) {
            storage.put("ticketData", gson.toJson(tickets));
        }
    }

    public synchronized Ticket findTicketById(String id) {
        loadTickets();
        for (Ticket ticket : tickets) {
            // id must be non-null; tickets with a null id never match.
            if (id.equals(ticket.getId())) {
                return ticket;
            }
        }
        return null;
    }

    public synchronized void insert(Ticket ticket) {
        loadTickets();
        // A duplicate id throws before anything is added, saved or notified.
        if (findTicketById(ticket.getId()) != null) {
            throw new IllegalArgumentException("Duplicate id " + ticket.getId());
        }
        tickets.add(ticket);
        saveTickets();
    }

    public synchronized void removeTicketById(String id) {
        loadTickets();
        Iterator<Ticket> it = tickets.iterator();
        while (it.hasNext()) {
            // Removes every ticket with this id, not just the first, and saves even when none
            // matched.
            if (id.equals(it.next().getId())) {
                it.remove();
            }
        }
        saveTickets();
    }

    public synchronized void replaceAll(List<Ticket> list) {
        loadTickets();
        tickets.clear();
        // Elements are copied into the existing list, so later changes to the argument list do not
        // reach storage.
        tickets.addAll(list);
        saveTickets();
    }

    /**
     * Replaces the first ticket with the same id, or appends the ticket when none exists.
     */
    public synchronized void set(Ticket ticket) {
        loadTickets();
        for (int i = 0; i < tickets.size(); i++) {
            if (ticket.getId().equals(tickets.get(i).getId())) {
                tickets.set(i, ticket);
                saveTickets();
                return;
            }
        }
        tickets.add(ticket);
        saveTickets();
    }

    /**
     * Like set, but an unknown id is ignored: nothing is added, saved or notified.
     */
    public synchronized void update(Ticket ticket) {
        loadTickets();
        for (int i = 0; i < tickets.size(); i++) {
            if (ticket.getId().equals(tickets.get(i).getId())) {
                tickets.set(i, ticket);
                saveTickets();
                return;
            }
        }
    }

}
