/*
 * Supplies one shared fixed-size executor whose threads are WorkerThreads. Each is named from a
 * decoded prefix plus a counter and recorded in a shared set, so isPooled can tell whether a
 * thread came from this pool. Each time the factory makes a thread, it drops dead threads from the
 * set while holding the set's monitor.
 */
package app.core;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import annotation.NotNull;

final class WorkerThread extends Thread
{
	static final ThreadFactory factory;
	static final @NotNull Executor executor;

	static final @NotNull Set<Thread> threads = new HashSet<>(50);

	private static final String namePrefix;
	static final AtomicInteger threadCount = new AtomicInteger(0);

	private WorkerThread(final Runnable target)
	{
		// incrementAndGet starts from 0, so the first thread's name ends in 1.
		super(target, namePrefix + threadCount.incrementAndGet());
	}

	static boolean isPooled(final Thread thread)
	{
		return threads.contains(thread);
	}

	static
	{
		// The prefix is decoded by XOR-ing each character with 11 combined with one of seven
		// values chosen by index modulo 7.
		final char[] chars = "".toCharArray();
		int index = 0;
		do
		{
			chars[index] = (char) (chars[index] ^ (11 ^ (
					index % 7 == 0 ? 2 :
					index % 7 == 1 ? 32 :
					index % 7 == 2 ? 92 :
					index % 7 == 3 ? 96 :
					index % 7 == 4 ? 85 :
					index % 7 == 5 ? 45 :
					47)));
			index++;
		}
		while(index < chars.length);
		namePrefix = new String(chars).intern();

		factory = target ->
		{
			synchronized(threads)
			{
				final WorkerThread thread = new WorkerThread(target);

				// forget the threads that have already finished
				for(final Iterator<Thread> it = threads.iterator(); it.hasNext(); )
					if(!it.next()
					      .isAlive())
						it.remove();

				threads.add(thread);
				return thread;
			}
		};

		// Created last because the factory and namePrefix must be set before any thread is made;
		// CacheFactory.poolSize() fixes the thread count.
		executor = Executors.newFixedThreadPool(CacheFactory.poolSize(), factory); }
}
