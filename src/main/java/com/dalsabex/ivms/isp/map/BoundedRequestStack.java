/*
 * Holds pending tile requests as a lock-guarded stack. Requests with the same quadKey are kept
 * only once. Most new requests go on top and are taken first, while queueToBottom places one where
 * it is served last. When the bound is exceeded, the bottom entry is dropped.
 */
package com.dalsabex.ivms.isp.map;

import java.util.Iterator;
import java.util.Stack;

public class BoundedRequestStack {

	/**
	 * 缓存最大容量
	 */
	private int BOUND_LIMIT = 0;

	/**
	 * 缓存最大容量
	 * 
	 * @param maxLen
	 */
	BoundedRequestStack(int maxLen) {
		BOUND_LIMIT = maxLen;
	}

	private Stack<TileKey> stack = new Stack<TileKey>();

	private final Object lock = new Object();

	/**
	 * 清除缓存
	 */
	public void clear() {
		synchronized (lock) {
			stack.clear();
		}
	}

	/**
	 * Matches on quadKey. Stored keys with a null quadKey never match. It can be called from
	 * inside queue because Java monitors are reentrant.
	 */
	public boolean contains(TileKey tileKey) {
		synchronized (lock) {
			Iterator<TileKey> it = stack.iterator();
			while (it.hasNext()) {
				TileKey curKey = it.next();
				if (null != curKey.quadKey) {
					if (curKey.quadKey.equals(tileKey.quadKey)) {
						return true;
					}
				}
			}
			return false;
		}
	}

	public TileKey dequeue() {
		synchronized (lock) {
			// Stack.pop throws EmptyStackException when nothing is queued.
			return stack.pop();
		}
	}

	public boolean hasRequest() {
		synchronized (lock) {
			return stack.size() != 0;
		}
	}

	/**
	 * 已有相同请求则忽略；超出容量时移除栈底最旧的请求
	 * 
	 * @param request
	 */
	public void queue(TileKey request) {
		synchronized (lock) {
			if (request != null && !contains(request)) {
				// The size is checked before adding, so it can reach BOUND_LIMIT + 1. With a limit
				// of 2, sizes go 1, 2, 3, then each later add drops one entry and stays at 3. A
				// limit of 0 or less never trims.
				if (BOUND_LIMIT > 0 && stack.size() > BOUND_LIMIT)
					stack.remove(0);
				stack.push(request);
			}
		}
	}

	public void queueToBottom(TileKey request) {
		synchronized (lock) {
			if (request != null && !contains(request)) {
				if (BOUND_LIMIT > 0 && stack.size() > BOUND_LIMIT)
					stack.remove(0);
				// The bottom entry is removed first and the new one then takes its place at index
				// 0.
				stack.add(0, request);
			}
		}
	}

	public int size() {
		synchronized (lock) {
			return stack.size();
		}
	}
}
