/*
 * Provides one shared fixed-size pool. Every thread in it is made by threadFactory, which names it
 * with a prefix and a running count and records it in liveThreads. isTracked lets code ask whether
 * a thread was created by this pool.
 */
package app.fetch;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import annotations.NotNull;

final class TrackedThread extends Thread {
	private static final String
			namePrefix;

	// the name prefix is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		int k = 0;
		do {
			int mask = switch (k % 7) {
				case 0 -> 119;
				case 1 -> 125;
				case 2 -> 38;
				case 3 -> 88;
				case 4 -> 3;
				case 5 -> 2;
				default -> 107;
			};
			chars[k] = (char) (chars[k] ^ (101 ^ mask));
			k++;
		} while (k < chars.length);
		namePrefix = new String(chars).intern();
	}

	static final @NotNull Set<Thread> liveThreads = new HashSet<>(50);
	static final ThreadFactory threadFactory=runnable -> {
		BuildFlags.buildFlag();
		TrackedThread thread;
		// HashSet is not thread-safe, so pruning and adding happen under one lock.
		synchronized (liveThreads) {
			thread = new TrackedThread(runnable);
			// drop threads that have finished before registering the new one
			for (Iterator<Thread> it = liveThreads.iterator(); it.hasNext(); ) {
				if (!it.next().isAlive()) {
					it.remove();
				}
			}
			liveThreads.add(thread);
		}
		return thread;
	};
	/**
	 * The pool size is read from Factory.threadLimit() once, when the class initialises.
	 */
	static final @NotNull Executor executor = Executors.newFixedThreadPool(Factory.threadLimit(), threadFactory);
	static final AtomicInteger threadCount = new AtomicInteger(0);

	private TrackedThread(Runnable runnable) {
		// The count starts at 1 for the first thread and never resets, so names stay unique even
		// after threads die.
		super(runnable, namePrefix + threadCount.incrementAndGet());
	}

	static boolean isTracked(Thread t) {
		// Dead threads are only pruned when a new thread is created, so a finished pool thread can
		// still report true.
		return liveThreads.contains(t);
	}
}
