/*
 * Sorts one device's BACnet proxy extensions by poll frequency and by whether their present value
 * is prioritized, then packs each group into batches of poll list entries and polls them one batch
 * at a time. Callers add proxies and then poll. The first poll builds the batches through
 * toPollList, which empties the staging lists. A running sum of object id hash codes, together
 * with the total count, lets two instances be compared cheaply.
 */
package com.teltezo.v3.ax.server.devices.bacnet;

import com.teltezo.v3.ax.server.controls.bacnet.IBcpBacnetProxyExt;

import java.util.ArrayList;
import java.util.List;

import javax.baja.bacnet.util.PollList;
import javax.baja.bacnet.util.PollListEntry;
import javax.baja.driver.util.BPollFrequency;

public class MetaPollables
{
	private List<IBcpBacnetProxyExt> commandables_slow;
	private List<IBcpBacnetProxyExt> noncommandables_slow;
	private List<IBcpBacnetProxyExt> commandables_normal;
	private List<IBcpBacnetProxyExt> noncommandables_normal;
	private List<IBcpBacnetProxyExt> commandables_fast;
	private List<IBcpBacnetProxyExt> noncommandables_fast;

	private List<PollList> listOfPollList_slow;
	private List<PollList> listOfPollList_normal;
	private List<PollList> listOfPollList_fast;

	private int size_slow;
	private int size_normal;
	private int size_fast;

	private IBcpBacnetDevice device;
	/**
	 * Sum of the object id hash codes of every added proxy, so the insertion order does not change
	 * it.
	 */
	private long hash = 0;
	private int size_total;


	public MetaPollables(IBcpBacnetDevice device)
	{
		this.device = device;
		this.commandables_slow = new ArrayList<IBcpBacnetProxyExt>();
		this.noncommandables_slow = new ArrayList<IBcpBacnetProxyExt>();
		this.commandables_normal = new ArrayList<IBcpBacnetProxyExt>();
		this.noncommandables_normal = new ArrayList<IBcpBacnetProxyExt>();
		this.commandables_fast = new ArrayList<IBcpBacnetProxyExt>();
		this.noncommandables_fast = new ArrayList<IBcpBacnetProxyExt>();
	}

	public List<PollList> getListOfPollList_slow() {
		return listOfPollList_slow;
	}

	public List<PollList> getListOfPollList_normal() {
		return listOfPollList_normal;
	}

	public List<PollList> getListOfPollList_fast() {
		return listOfPollList_fast;
	}

	public int getSize_slow() {
		return size_slow;
	}

	public int getSize_normal() {
		return size_normal;
	}

	public int getSize_fast() {
		return size_fast;
	}

	public int getSize_total()
	{
		return this.size_slow + this.size_normal + this.size_fast;
	}

	public void add(IBcpBacnetProxyExt bcpBacnetProxyExt, BPollFrequency pollFrequency)
	{
		// A prioritized present value puts the proxy in the commandable list of its frequency,
		// which is batched four per poll list instead of twenty.
		boolean isPrio = bcpBacnetProxyExt.getSupport().isPrioritizedPV();
		if (pollFrequency.equals(BPollFrequency.fast))
		{
			if (isPrio)
			{
				commandables_fast.add(bcpBacnetProxyExt);
			}
			else
			{
				noncommandables_fast.add(bcpBacnetProxyExt);
			}
			this.size_fast++;

		}
		else if (pollFrequency.equals(BPollFrequency.normal))
		{
			if (isPrio)
			{
				commandables_normal.add(bcpBacnetProxyExt);
			}
			else
			{
				noncommandables_normal.add(bcpBacnetProxyExt);
			}
			this.size_normal++;
		}
		else
		{
			// Any frequency other than fast or normal is treated as slow.
			if (isPrio)
			{
				commandables_slow.add(bcpBacnetProxyExt);
			}
			else
			{
				noncommandables_slow.add(bcpBacnetProxyExt);
			}
			this.size_slow++;
		}

		this.addToHash(bcpBacnetProxyExt);
	}


	/**
	 * Two instances match when their total counts and hash sums are equal, so the same proxies
	 * added in any order compare equal.
	 */
	public boolean equals(MetaPollables metaPollables)
	{
		return this.getSize_total() == metaPollables.getSize_total() && this.getHash() == metaPollables.getHash();
	}

	public long getHash()
	{
		return this.hash;
	}

	private void addToHash(IBcpBacnetProxyExt bcpBacnetProxyExt)
	{
		this.hash += bcpBacnetProxyExt.asBacnetProxyExt().getObjectId().hashCode();
	}

	public void toPollList()
	{
		this.listOfPollList_fast = new ArrayList<PollList>();
		this.listOfPollList_normal = new ArrayList<PollList>();
		this.listOfPollList_slow = new ArrayList<PollList>();

		// For each frequency, commandable batches are appended before noncommandable ones in the
		// same list, and a frequency with nothing added keeps an empty list.
		if(size_fast > 0 )
		{
			this.buildPollLists(this.listOfPollList_fast, this.commandables_fast, true);
			this.buildPollLists(this.listOfPollList_fast, this.noncommandables_fast, false);
		}
		if(size_normal > 0)
		{
			this.buildPollLists(this.listOfPollList_normal, this.commandables_normal, true);
			this.buildPollLists(this.listOfPollList_normal, this.noncommandables_normal, false);
		}
		if(size_slow > 0)
		{
			this.buildPollLists(this.listOfPollList_slow, this.commandables_slow, true);
			this.buildPollLists(this.listOfPollList_slow, this.noncommandables_slow, false);
		}
	}

	public  void buildPollLists(List<PollList> listOfPollList, List<IBcpBacnetProxyExt> proxyList, boolean isCommandable)
	{
		PollListEntry[] entries;
		// number of proxies grouped into one poll list
		int imax = isCommandable ? 4 : 20;
		int i = 0;
		PollList pollList = null;

		for(IBcpBacnetProxyExt proxyExt : proxyList)
		{
			entries = metaToPollListEntry(proxyExt);
			if(entries.length == 0) continue;

			// The counter only advances for proxies that have entries, so with imax 4 and ten such
			// proxies, lists start at proxies 0, 4 and 8, giving batches of 4, 4 and 2 proxies.
			if(i++ % imax == 0)
			{
				pollList = new PollList(entries[0]);
				if (entries.length > 1)
				{
					for(int ientry = 1; ientry < entries.length; ientry++)
					{
						pollList.add(entries[ientry]);
					}
				}

				listOfPollList.add(pollList);
			}
			else
			{

				for(int ientry = 0; ientry < entries.length; ientry++)
				{
					pollList.add(entries[ientry]);
				}
			}
		}

		// The staging list is emptied once converted, so a later toPollList call only sees proxies
		// added after this one.
		proxyList.clear();
	}


	public int poll(long minWriteTime, BPollFrequency pollFrequency)
	{
		List<PollList> listOfPollList;
		// The batches are built lazily, and a null fast list is the signal that they were never
		// built.
		if(this.listOfPollList_fast == null) this.toPollList();


		if(pollFrequency.equals(BPollFrequency.fast))
		{
			listOfPollList = this.listOfPollList_fast;
		}
		else if(pollFrequency.equals(BPollFrequency.normal))
		{
			listOfPollList = this.listOfPollList_normal;
		}
		else
		{
			listOfPollList = this.listOfPollList_slow;
		}

		int nbEntries = 0;
		// Returns the number of entries across every polled list, and pauses minWriteTime
		// milliseconds after each list, including the last. Any exception from the sleep, such as
		// an interruption, is swallowed.
		for(PollList pollList : listOfPollList)
		{
			nbEntries += pollList.size();
			device.asBacnetDevice().poll(pollList);

			try
			{
				Thread.sleep(minWriteTime);
			}
			catch(Exception ignore)
			{

			}
		}
		return nbEntries;
	}

	private PollListEntry [] metaToPollListEntry(IBcpBacnetProxyExt proxyExt)
	{
		// An empty array makes buildPollLists skip the proxy without counting it toward a batch.
		return proxyExt.asBacnetProxyExt().getPollListEntries();
	}
}
