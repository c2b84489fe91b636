package com.torteno.core.model.element;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a simple, extendable linked list. It keeps all elements in order for quick
 * comparisation. It does not allow elements to access positions in the list.
 * 
 * Think about this list as a thread queue. We won't handle things in here. We are simply
 * trying to sort and retrieve the elements in order.
 * 
 * Note: This list has does not accept null values.
 */
public final class CompList {

	private Node link;
	private List<Node> cache;
	private int size;
	
	public CompList(int initialCapacity) {
		link = new Node();

		//plenty cache for deletion purposes
		cache = new ArrayList<Node>(initialCapacity);
		for(int i=0 ; i<initialCapacity ; i++) {
			cache.add(new Node());
		}
	}

	public final Comp next() {
		if (size > 0) {//something in the list?
			// link is a sentinel head that holds no element. next() removes the lowest-depth
			// element and returns null when the list is empty.
			Node node = link.next;
			link.next = node.next;
			// Clears both references before caching, so the recycled node keeps neither the chain
			// nor the element.
			node.next = null;
			Comp comp = node.comp;
			node.comp = null;
			size--;

			//just for elegance sake, store deleted node
			cache.add(node);
			
			return comp;
		} else {
			return null;
		}
	}
	
	public final void insert(Comp comp) {
		// A null element throws here; elements are never null in the list.
		float depth = comp.getDepth();
		
		//add in order for efficiency, lowest first (i.e. append to last element)
		
		Node insert = link;
		Node next = insert.next;
		
		for(int i=0 ; i<size ; i++) {
			// Using <= puts a new element before existing ones of equal depth, keeping the list
			// sorted lowest depth first.
			if (depth <= next.comp.getDepth()) {//found
				// Reuses a cached node when one exists. Cached nodes always carry a null next.
				Node node = (cache.size() > 0)?(cache.remove(cache.size()-1)):(new Node());
				node.next = next;
				node.comp = comp;
				
				insert.next = node;
				size++;
				return;
			} else {//search next
				insert = next;
				next = insert.next;
			}
		}
		
		//not found yet? -> append at the end
		Node node = (cache.size() > 0)?(cache.remove(cache.size()-1)):(new Node());
		node.comp = comp;
		
		insert.next = node;
		size++;
	}

	/**
	 * This is the internal node element.
	 */
	private static final class Node {
		private Node next;
		private Comp comp;
	}

}
