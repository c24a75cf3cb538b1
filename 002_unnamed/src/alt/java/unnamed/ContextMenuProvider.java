/*
 * Builds the context menu for the entries held by the superclass, using its entries, subgroups and
 * leaves fields. buildMenu first adds the default actions, then grouping actions when canGroup
 * allows them. It stops early when the selection or any entry fails its checks. Otherwise it adds
 * one or two submenus whose items come from buildToggleItems. Those items end in applyTo or
 * tryApply, which push a Document3 onto every subgroup and leaf.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

class ContextMenuProvider extends Dialog2 implements ClickHandler {
	/**
	 * Ten slots filled by the static block below and read by index in buildMenu and
	 * buildToggleItems.
	 */
	private static final String[] labels;

	// the labels are stored encoded in two packed parts and decoded once at class load
	static
	{
		String[] decoded = new String[10];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 27;
		int key = 45;
		boolean lastPart = false;
		// pos starts at -1 because each loop pre-increments it. After a chunk is read, the char at
		// pos holds the next chunk's length and the increment skips that char. For example, a
		// 27-char chunk covers 0..26, the length sits at 27, and the next chunk starts at 28.
		int pos = -1;
		while ( true )
		{
			pos++;
			char[] chars = packed.substring( pos, pos + chunkLength ).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch ( index % 7 )
				{
					case 0:
						mask = 92;
						break;
					case 1:
						mask = 112;
						break;
					case 2:
						mask = 112;
						break;
					case 3:
						mask = 11;
						break;
					case 4:
						mask = 114;
						break;
					case 5:
						mask = 91;
						break;
					default:
						mask = 122;
						break;
				}
				// The XOR key combines the part key with a mask that cycles every 7 positions,
				// counted from the start of each chunk.
				chars[index] = (char) ( chars[index] ^ ( key ^ mask ) );
				index++;
			}
			while ( index < chars.length );
			decoded[count++] = new String( chars ).intern();
			pos += chunkLength;
			if ( pos < packedLength )
			{
				chunkLength = packed.charAt( pos );
				continue;
			}
			// When the first part runs out, the loop switches to the second part with its own
			// first length and key. lastPart ends the loop after that part.
			if ( lastPart )
			{
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = 20;
			key = 108;
			pos = -1;
			lastPart = true;
		}
		labels = decoded;
	}

	public ContextMenuProvider(List<DataSource2> entries)  {
		super(entries);
	}

	@Override
	public Collection<Item> buildMenu(MenuRequest request)
	{
		List<Item> result = new ArrayList<>(  );
		// The default actions are added only when no subgroup is of the recycle-bin kind and no
		// entry reports dK.
		if ( subgroups.stream().allMatch( m -> m.a9() != ItemKind2.RecycleBin.b() ) &&
				 entries.stream().allMatch( m -> !m.dK() )
			)    {
			ActionDispatch.buildActions(result, entries, request, null );
		}

		if ( canGroup() )
		{
			result.add( new ActionMenuItem( new Messages( labels[2] ), false, labels[0], () -> ComponentUtils.confirmApply( this)) );
			if ( entries.stream().allMatch( Document3.class::isInstance) )
			{
				ActionMenuItem once = new ActionMenuItem( new Messages( labels[9] ), false, labels[7], () ->
				{

					int[] enabledFlag = Settings3.x();
					List<BaseSolid> targetLeaves = new ArrayList<>(  );
					List<Document3> targetSubGroups = new ArrayList<>(  );
					subgroups.forEach( ( m ) -> {
						m.c( targetSubGroups::add );
						m.d( targetLeaves::add );
					} );

					ComponentUtils.confirmApply( this);
				} );

				result.add( once );
			}
			result.add( new SeparatorMenuItem() );
		}
		Document3 selected = SelectionManager.o();

		// The submenus are skipped if any subgroup has no parent or is a recycle bin, if the
		// selected item fails any of its own checks, or if any entry reports dK.
		if ( subgroups.stream().anyMatch( m-> m.cJ() == null ||
			 m.a9() == ItemKind2.RecycleBin.b()) ||
				 selected.a8() ||
				 selected.cK() ||
				 CellHolder.b( selected ) ||
			 !selected.u( 4 ) ||
				entries.stream().anyMatch( mm -> mm.dK() ) )
		{
			return result;
		}
		SubMenuEntry baseFlag = MenuUtils.createLabelEntry( new Messages( labels[8] ), labels[6] );
		baseFlag.addItemCollection( buildToggleItems( true ) );
		result.add( baseFlag );

		// The second submenu also needs the selection to lie outside every subgroup and no leaf
		// parent to have aU set.
		if ( isRootSelection() &&
			 canGroup() )
		{
			SubMenuEntry defaultFlag = MenuUtils.createLabelEntry( new Messages( labels[5] ), labels[4] );
			defaultFlag.addItemCollection( buildToggleItems( false ) );
			result.add( defaultFlag );
		}

		return result;
	}

	/**
	 * Returns false if any leaf's parent, cast to Document3, has a non-null aU. It also returns
	 * false if the selected item is, or sits under, any subgroup, which it checks by walking the
	 * cJ chain upward.
	 */
	private boolean isRootSelection()
	{
		int[] enabledFlag = Settings3.x();
		for ( BaseSolid leaf : leaves )
		{
			if ( ((Document3) leaf.cJ()).aU() != null )
			{
				return false;
			}
		}

		for ( Document3 t : subgroups )
		{

			Document3 c = SelectionManager.o();

			while ( c != null )
			{
				if (  c == t )
				{
					return false;
				}
				c = c.cJ();
			}

		}

		return true;
	}

	private List<Item> buildToggleItems ( boolean applyAttribs )
	{
		int[] enabledFlag = Settings3.x();
		List<Item> result = new ArrayList<>(  );
		// When applyAttribs is false, applyDefault is queued with invokeLater, so it runs on the
		// Swing event thread after the menu action returns.
		Runnable applyDefaultAction = applyAttribs ? this::applyCurrent: () -> SwingUtilities.invokeLater( this::applyDefault );

		ActionMenuItem once = new ActionMenuItem( new Messages( labels[3] ), true,
			labels[4],applyDefaultAction );
		Document3 active = SelectionManager.o();

		result.add( once );
		// The second item, which targets the active item, is left out when the active item is
		// itself one of the entries.
		for ( DataSource2 o : entries )
		{

			if ( o instanceof Document3 && o == active )
			{
				return result;
			}
		}

		Runnable apply =
			applyAttribs ? () -> applyTo( active ) :() ->
			tryApply( active );
		ActionMenuItem targetAction = new ActionMenuItem( new Messages( labels[1], active.al() ), false, labels[4], apply );
		result.add( targetAction );
		return result;
	}

	private void applyCurrent()
	{
		Document3 from = SelectionLookup.a( ConstantsRegistry.z, ConstantsRegistry.H);
		applyTo( from );
	}

	/**
	 * Nothing happens for a null target or an empty entry list. Otherwise the target is applied to
	 * all subgroups first, then all leaves.
	 */
	private void applyTo ( Document3 current)
	{
		if ( current == null || entries == null || entries.size() == 0  )
		{
			return ;
		}
		subgroups.forEach( m -> m.a( current ) );
		leaves.forEach( m -> m.a( current ) );
	}

	private void applyDefault()
	{
		Document3 from = SelectionLookup.a( ConstantsRegistry.z, ConstantsRegistry.H);

		if ( from == null )
		{
			return;
		}
		tryApply( from );
	}

	/**
	 * The null check stays despite the annotation. The result comes from group.cN().a.
	 */
	private boolean tryApply ( @NonNull Document3 group )
	{
		if ( group == null  )
		{
			return false;
		}
		return group.cN().a(leaves, subgroups, group.bf(), true );
	}


	/**
	 * Returns false when CollectionUtils.a(entries) holds, or when any BaseSolid fails d(4) or any
	 * Document3 fails bO. Entries of other types never block grouping.
	 */
	private boolean canGroup ()
	{
		int[] enabledFlag = Settings3.x();
		if ( CollectionUtils.a( entries ) )
		{
			return false;
		}
		for ( DataSource2 o : entries )
		{
			if (  o instanceof BaseSolid && !((BaseSolid) o).d( (byte) 4 ) ||
				  o instanceof Document3 && !((Document3) o).bO() )
			{
				return false;
			}
		}
		return true;
	}


	}
