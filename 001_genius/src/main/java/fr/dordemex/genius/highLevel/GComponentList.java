/*
 * Presents an editable, variable-length list of GComponent objects of one class, and reads and
 * writes it as a ComponentList element with one ComponentListItem child per entry. The outer panel
 * holds a GHeaderPanel and an ArrayList of GListItem wrappers, each of which puts one component
 * inside a bordered GListItemPanel. The header's two integer entries keep the item count and the
 * 1-based current rank. User events reach the header's before and after listeners or an item's
 * menu listener, which grow, shrink, insert, duplicate, remove or reorder m_widgetList, then
 * renumber every wrapper and push the new count back into the header. In single mode only the item
 * at the current rank is shown and the header carries navigation buttons; in list mode every item
 * is shown with its own menu and open/close button. New items are fresh no-argument instances of
 * the class or clones of a default item, which checkCoherence validates at construction.
 */
package fr.dordemex.genius.highLevel;

import fr.dordemex.genius.constraints.GConstraint;
import fr.dordemex.genius.exception.GComponentException;
import fr.dordemex.genius.exception.GComponentListException;
import fr.dordemex.genius.exception.GException;
import fr.dordemex.genius.exception.GRuntimeException;
import fr.dordemex.genius.lowLevel.GButton;
import fr.dordemex.genius.lowLevel.GIcon;
import fr.dordemex.genius.lowLevel.GLabel;
import fr.dordemex.genius.lowLevel.GPanel;
import fr.dordemex.genius.main.GComponent;
import fr.dordemex.genius.main.GCondensedIsModified;
import fr.dordemex.genius.main.GCondensedIsModifiedInterface;
import fr.dordemex.genius.main.GCondensedStatus;
import fr.dordemex.genius.main.GCondensedStatusInterface;
import fr.dordemex.genius.main.GEnvironment;
import fr.dordemex.genius.main.GEvent;
import fr.dordemex.genius.main.GListener;
import fr.dordemex.genius.main.GReadWrite;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.border.Border;

/*
 * GComponentList : set of functions necessary to the user to interact with a
 * repeated type data entity.
 */
@SuppressWarnings("unused")
public class GComponentList extends GPanel implements GReadWrite, GCondensedStatusInterface, GCondensedIsModifiedInterface {

    /**
     * Suffix for the widget ids of the header menu and each item's menu, applied through
     * composeWidgetId and also appended by hand in GListItem.setWidgetId.
     */
    private static final String MENU_WIDGET_ID        = "menu";
    private static final String HEADER_WIDGET_ID       = "header";
    private static final String SPACE_LABEL_WIDGET_ID = "spaceLabel";

    /**
     * Config-file element name of an item, filled with its 1-based position: rank 0 gives Item_1.
     * Widget ids use the 0-based rank instead, see setGListItemWidgetId.
     */
    private static final String ITEM_XML_FORMAT_STRING = "Item_%d";    
    /**
     * Translated message shared by all instances and filled lazily by initStrings; its %s receives
     * the class's simple name.
     */
    private static String s_noZeroParamsClassError = null;

    /**
     * Wrappers in display and file order, where index i holds the item whose rank is i. Its size
     * is kept equal to the header's count entry by the calls that change either one.
     */
    private ArrayList<GListItem> m_widgetList;
    /**
     * Class every item must be assignable to; it is checked once in checkCoherence and again for
     * each element passed to setList.
     */
    private Class<?> m_classType;
    /**
     * When not null, each new item is a clone of this component; when null, each new item is a
     * fresh instance of m_classType.
     */
    private GComponent m_defaultItem;
    /**
     * True shows one item at a time, with rank navigation in the header; false shows all items,
     * each with its own menu and open/close button.
     */
    private boolean m_singleMode;

    /**
     * Owns the count and current-rank entries; display, write and the menu bounds read the count
     * from here rather than from m_widgetList.size().
     */
    private GHeaderPanel m_header;
    /**
     * Assigned inside the GHeaderPanel constructor, shown only in single mode, and retitled by
     * setLabels.
     */
    private GLabel m_itemNumberLabel;
    /**
     * Empty label put between the header and the items; its height constraint is the
     * header-to-list gap.
     */
    private GLabel m_spaceLabel;

    /**
     * Set by checkCoherence; gates the DUPLICATE menu entries when the menus are built and each
     * time their enablement is refreshed.
     */
    private boolean m_isCloneable;
    /**
     * Pushed to the header and to existing items by setEditable, and applied to each item built
     * during read.
     */
    private boolean m_isEditable;

    /**
     * Prefix of each item's label, followed by its 1-based rank, for example "Item 3" at rank 2.
     */
    private String m_itemLabelPrefixString;
    /**
     * Header captions, read when the header is built and again by updateLabels.
     */
    private String m_totalLabelString;
    private String m_currentLabelString;
    

    /**
     * Builds a list with no widget id and no default item, so items come from the class's
     * no-argument constructor.
     */
    public GComponentList(final String name, final Class<?> classType, final boolean singleMode) {
        this(null, name, classType, null, singleMode);
    }
    
    public GComponentList(final String widgetId, final String name, final Class<?> classType, final boolean singleMode) {
        this(widgetId, name, classType, null, singleMode);
    }

    /**
     * Uses the default item's runtime class as the class type; new items are clones of it, so that
     * class must implement Cloneable.
     */
    public GComponentList(final String name, final GComponent byDefault, final boolean singleMode) {
        this(null, name, byDefault.getClass(), byDefault, singleMode);
    }
    public GComponentList(final String widgetId, final String name, final GComponent byDefault, final boolean singleMode) {
        this(widgetId, name, byDefault.getClass(), byDefault, singleMode);
    }

    /**
     * Set-up order matters here. The captions and m_widgetList must exist, and checkCoherence must
     * have set m_isCloneable, before the header is built, because the GHeaderPanel constructor
     * reads the captions, the list size and, through createMenuItem, the cloneable flag.
     */
    private GComponentList(final String widgetId, 
                           final String name, 
                           final Class<?> classType, 
                           final GComponent defaultItem, 
                           final boolean singleMode) {
        super(widgetId);

        // Must come before checkCoherence, which formats s_noZeroParamsClassError.
        initStrings();
        setNameAndCommentInConfigFile(name);
        m_itemLabelPrefixString = GEnvironment.tr("Item ");
        m_totalLabelString = GEnvironment.tr("Amount of items");
        m_currentLabelString = GEnvironment.tr("Item number");
        m_isEditable = true;

        m_classType = classType;
        m_defaultItem = defaultItem;
        m_singleMode = singleMode;

        m_widgetList = new ArrayList<GListItem>();

        // Throws GRuntimeException for an unusable class type before any widget is built.
        checkCoherence();

        m_header = new GHeaderPanel(composeWidgetId(HEADER_WIDGET_ID));
        m_spaceLabel = new GLabel(composeWidgetId(SPACE_LABEL_WIDGET_ID), null);
        
        // Default gap; setHeaderToListDistance can change it later.
        setHeaderToListDistance(30);
        
        setDefaultConstraints();
        
        // set widgetId: updates the widget and its sub-widgets identifiers
        setWidgetId(widgetId);
    }
    
    @Override
    protected void setDefaultConstraints() {
        super.setDefaultConstraints();
        setConstraint(new GConstraint(GConstraint.newline(),
                                      GConstraint.wmin(0)));
    }

    /**
     * Header and space-label ids derive from this panel's id, so they are recomposed whenever it
     * changes; item ids are refreshed separately by updateWidgetListData.
     */
    @Override
    public void setWidgetId(final String widgetId) {
        super.setWidgetId(widgetId);
        m_header.setWidgetId(composeWidgetId(HEADER_WIDGET_ID));
        m_spaceLabel.setWidgetId(composeWidgetId(SPACE_LABEL_WIDGET_ID));
    }

    /**
     * A null bound keeps its current value. The header validates the pair and may add or drop
     * items to fit it.
     */
    public void setMinMaxElementNumber(final Integer minElementNumber, final Integer maxElementNumber) {
        m_header.setMinMaxElementNumber(minElementNumber, maxElementNumber);
    }

    /**
     * Resizes the list to the given count only when the count lies within the bounds and differs
     * from the current count; otherwise nothing happens.
     */
    public void setCurrentElementNumber(final int currentNumberOfItems) {
        m_header.setCurrentElementNumber(currentNumberOfItems);
    }

    /**
     * Static and lazy: the message is translated on the first construction and reused by later
     * instances.
     */
    private static void initStrings() {
        if (s_noZeroParamsClassError == null) {
            s_noZeroParamsClassError = GEnvironment.tr("The input widget (%s) does not include a zero parameters constructor.");
        }        
    }
    
    /**
     * Replaces the space label's constraint, so the gap height changes without rebuilding the
     * header.
     */
    public void setHeaderToListDistance(final int separation) {
        m_spaceLabel.setConstraint(new GConstraint(GConstraint.newline(),
                                                   GConstraint.height(separation)));
    }

    /**
     * Only items created afterwards are built from it; passing null makes later items fresh
     * no-argument instances.
     */
    public void setDefaultItem(final GComponent defaultItem) {
        m_defaultItem = defaultItem;
    }

    @Override
    public void updateCondensedStatus(final GCondensedStatus condensedStatus) {        
        // Folds in the header and then every item; each item forwards to its panel, which forwards
        // to the wrapped component.
        condensedStatus.update(m_header);
        for (final GListItem item : m_widgetList) {
            condensedStatus.update(item);
        }
    } // end updateCondensedStatus

    @Override
    public void updateIsModified(final GCondensedIsModified condensedIsModified) {
        // Same walk as updateCondensedStatus, but the header contributes only its count entry.
        condensedIsModified.update(m_header);
        for (final GListItem item : m_widgetList) {
            condensedIsModified.update(item);
        }
    } // end updateIsModified
    
    @Override
    public void setEnabled(final boolean flag) {
        // Children are switched first and the panel itself last; the header and items combine the
        // flag with their own editable state for their menus.
        m_header.setEnabled(flag);
        for (final GListItem item : m_widgetList) {
            item.setEnabled(flag);
        }

        super.setEnabled(flag);
    } // end setEnabled
    
    public void setEditable(final boolean flag) {                
        // Stored so that read can apply it to each item it builds; the header and items combine it
        // with their enabled state.
        m_isEditable = flag;
        
        m_header.setEditable(m_isEditable);
        
        for (final GListItem item : m_widgetList) {
            item.setEditable(m_isEditable);
        } // next GListItem   
    } // end setEditable

    /**
     * Checks that the class type is a cloneable GComponent which can be instantiated.
     */
    private void checkCoherence() {
        // Rejects class types outside the GComponent hierarchy; the later casts of new instances
        // to GComponent rely on this check.
        if (! GComponent.class.isAssignableFrom(m_classType)) {
            throw new GRuntimeException(GEnvironment.trf("%s does not extends GComponent.", m_classType.getSimpleName()));
        }
        
        m_isCloneable = Cloneable.class.isAssignableFrom(m_classType);
        // When a default item is given, new items are cloned from it, so its class must be
        // Cloneable. Without a default item a non-cloneable class is accepted and DUPLICATE stays
        // disabled.
        if (!m_isCloneable && m_defaultItem != null) {
            throw new GRuntimeException(GEnvironment.trf("The by default object (%s) does not include Cloneable interface.",
                                                         m_defaultItem.getClass().getSimpleName()));
        }
        
        // verifies the availability of the zero parameters constructor.
        if (m_defaultItem == null) {
            try {
                // Builds and discards one instance only to prove newListItem can do the same
                // later; any side effects of that constructor happen here as well.
                m_classType.newInstance();
            } catch (InstantiationException e) {
                throw new GRuntimeException(String.format(s_noZeroParamsClassError, m_classType.getSimpleName()));
            } catch (IllegalAccessException e) {
                throw new GRuntimeException(String.format(s_noZeroParamsClassError, m_classType.getSimpleName()));
            }
        }        
    } // end checkCoherence

    /**
     * Set the widget id of an item
     * @param item - item
     * @param rank - item rank in the list
     */
    private void setGListItemWidgetId(final GListItem item, final int rank) {        
        // -1 marks an id to be cleared; clearWidgetListItemId uses it, and newListItem passes it
        // on when given rank -1.
        if (rank == -1) {
            item.setWidgetId("");            
            
        } else {        
            // Example: list id "form.list" and rank 0 give "form.list.Item_0", from which the item
            // derives "form.list.Item_0.panel", "form.list.Item_0.label" and so on.
            item.setWidgetId(getWidgetId()
                           + ".Item_" + rank); 
            
        }
    } // end setGListItemWidgetId

    private void clearItemList() {
        // Ids are cleared before the wrappers are dropped, so discarded items no longer carry
        // rank-based ids.
        for (final GListItem listItem : m_widgetList) {
            listItem.setWidgetId("");
        }
        
        m_widgetList.clear();
    }

    /**
     * Replaces all items with wrappers around the given components themselves, not copies; null
     * gives an empty list. The old items are cleared before the size checks, so a rejected size
     * leaves the list empty.
     */
    public void setList(final ArrayList<GComponent> list) throws GComponentListException {
        clearItemList();

        if (list != null) {
            final int listSize = list.size();

            // -1 as the maximum means no upper bound. Example: a maximum of 3 and a list of 4
            // components throw GComponentListException.
            if (m_header.m_maxElementNumber != -1 && listSize > m_header.m_maxElementNumber) {
                throw new GComponentListException(GEnvironment.trf("Invalid number of elements in the list %d, maximum %d",
                                                                    listSize, m_header.m_maxElementNumber));
            }

            if (m_header.m_minElementNumber > listSize) {
                throw new GComponentListException(GEnvironment.trf("Invalid number of elements in the list %d, minimum %d",
                                                                    listSize, m_header.m_minElementNumber));
            }

            int rank = 0;
            for (final GComponent item : list) {

                // Subclasses of the class type are accepted; a component of any other class aborts
                // with GRuntimeException.
                if (m_classType.isAssignableFrom(item.getClass())) {
                    final GListItem newItem = new GListItem(rank, item);
                    setGListItemWidgetId(newItem, rank);
                    
                    m_widgetList.add(newItem);
                    rank++;
                } else {
                    throw new GRuntimeException("Arguments classType and list are inconsistent ...");
                }
            }
        } // end if

        // Passing true also stores the count as the entry's saved value, then refreshes controls
        // and menus for the new count.
        m_header.setTotalNumberOfItems(m_widgetList.size(), true);
        // In single mode updateHeaderControls lifts this rank 0 to 1 when the list has items.
        m_header.setCurrentItemRank(0);
        m_header.updateHeaderControls();
    } // end setList

    /**
     * Wraps a fresh instance when original is null, otherwise a clone of original obtained by reflection.
     * Every failure is rethrown as GRuntimeException.
     */
    private GListItem newListItem(final int rank, final GComponent original) {
        GListItem item = null;

        // default object
        if (original == null) {
            try {
                // The cast holds because checkCoherence verified that the class extends
                // GComponent.
                item = new GListItem(rank, (GComponent) m_classType.newInstance());
            } catch (InstantiationException e) {
                throw new GRuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new GRuntimeException(e);
            }
        } else {
            // clone object
            try {
                // The method is looked up on the class type, not on original, and it must be public.
                // Object.clone is protected, so getMethod does not find it.
                final Method cloneMethod = m_classType.getMethod("clone", (Class<?>[]) null);
                item = new GListItem(rank, (GComponent) cloneMethod.invoke(original, (Object[]) null));
            } catch (NoSuchMethodException e) {
                throw new GRuntimeException(e);
            } catch (SecurityException e) {
                throw new GRuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new GRuntimeException(e);
            } catch (IllegalArgumentException e) {
                throw new GRuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new GRuntimeException(e);
            }
        } // end if
        
        // Rank -1 from the menu handler gives an empty id here; the caller renumbers every item
        // afterwards.
        setGListItemWidgetId(item, rank);

        return item;
    } // end newListItem

    public void setLabels(final String totalLabelString, final String currentLabelString, final String itemPrefixString) {
        m_totalLabelString = totalLabelString;
        m_currentLabelString = currentLabelString;
        m_itemLabelPrefixString = itemPrefixString;

        // Header captions are refreshed through updateLabels, and every existing item then
        // relabels itself with the new prefix.
        m_header.updateLabels();

        for (final GListItem listItem : m_widgetList) {
            listItem.updateLabel();
        } // end for
    } // end setLabels

    /**
     * Updates widget id, rank and label of every item according to its position in the list.
     */
    private void updateWidgetListData() {
        
        // Must run after every insertion, removal or move, because rank, label, config name and
        // widget id all derive from position. Example: removing index 1 of three items makes the
        // former index 2 rank 1, labelled "Item 2", with config name Item_2 and widget id suffix
        // Item_1.
        int rank = 0;
        for (final GListItem listItem : m_widgetList) {

            setGListItemWidgetId(listItem, rank);
            listItem.setRank(rank);
            listItem.updateLabel();
            rank++;
        } // end
    } // end updateWidgetListData

    /**
     * Clears the widget id of every item.
     */
    private void clearWidgetListItemId() {
        for (final GListItem listItem : m_widgetList) {
            // Each id is cleared before the list is reordered, so no item keeps an id that belongs
            // to another position.
            setGListItemWidgetId(listItem, -1);
        }
    }

    private void updateItemHaderMenuEnable() {

        // The header's count entry, not m_widgetList.size(), drives the limits.
        final int totalNumberItems = m_header.getTotalNumberOfItems();

        // Example with min 1 and max 3: three items give canDelete true and canAdd false, and one
        // item gives canDelete false and canAdd true.
        boolean canDelete = totalNumberItems > m_header.m_minElementNumber;

        // canAdd also drives DUPLICATE, which stays disabled when the class type is not Cloneable.
        boolean canAdd = m_header.m_maxElementNumber < 0 || totalNumberItems < m_header.m_maxElementNumber;

        // Update global menu
        m_header.updateMenuEnable(canDelete, canAdd);

        // if list mode, update menu of each item
        if (!m_singleMode) {
            // Per-item menus exist only in list mode; in single mode each item's m_menu is null.
            for (final GListItem listItem : m_widgetList) {
                listItem.updateMenuEnable(canDelete, canAdd);
            } // end for
        } // end if
    } // end updateItemHaderMenuEnable

    // ---------------------------------------------------------------------------------------------
    // XML MANAGEMENT
    // ---------------------------------------------------------------------------------------------
    @Override
    public void generic() {
    }

    @Override
    public void read() throws GException {
        
        // Existing wrappers are dropped first; the count read by the header decides how many new
        // items are built.
        clearItemList();

        beginOfElement(GComponent.ItemType.ComponentList, getNameInConfigFile());
        // Loads the count entry, and the header's read also refreshes its navigation controls.
        put(m_header);
        
        final int totalNumberOfItems = m_header.getTotalNumberOfItems();
        for (int i = 0; i < totalNumberOfItems; i++) {
            
            // The element name is the 1-based Item_N that GListItem.write produces through
            // setRank, so files written by write read back here.
            beginOfElement(GComponent.ItemType.ComponentListItem, String.format(ITEM_XML_FORMAT_STRING, i + 1));
            // Each item is first built from the default, fresh or cloned, and then filled by its
            // own read, which forwards to the wrapped component.
            final GListItem auxItem = newListItem(i, m_defaultItem);
            auxItem.setEditable(m_isEditable);
            put(auxItem);
            m_widgetList.add(auxItem);
            endOfElement();
            
        }
        
        endOfElement();
        
        // Starts on the first item; in single mode display indexes m_widgetList with this 1-based
        // rank minus one.
        m_header.setCurrentItemRank(1);
        
        // Assigns ids, labels and config names once all items exist.
        updateWidgetListData();
    } // end read
 
    @Override
    public void write() throws GException {
        
        beginOfElement(GComponent.ItemType.ComponentList, getNameInConfigFile(), true);
        
        put(m_header);
        
        // A zero count emits no item elements. Each item opens its own ComponentListItem element
        // in GListItem.write, whereas on reading this class opens it.
        if (m_header.getTotalNumberOfItems() > 0) {
            
            for (final GListItem listItem : m_widgetList) {
                
                put(listItem);
                
            }
        } // end if items
        
        endOfElement();
    } // end write

    // ---------------------------------------------------------------------------------------------
    // DISPLAY METHOD
    // ---------------------------------------------------------------------------------------------
    @Override
    public void display() throws GException {
        // Header first, then the gap label, then the items, so the item panels always lie below
        // the header.
        put(m_header);
        put(m_spaceLabel);
        
        final int totalNumerOfItems = m_header.getTotalNumberOfItems();
        final int currentItemRank = m_header.getCurrentItemRank();

        if (totalNumerOfItems > 0) {
            // Ranks are reassigned before each put, so config names match the displayed position.
            if (m_singleMode) {
                // single mode : display only the selected item
                m_widgetList.get(currentItemRank - 1).setRank(currentItemRank - 1);
                put(m_widgetList.get(currentItemRank - 1));
            } else {
                // list mode: display all items of the list
                for (int rank = 0; rank < totalNumerOfItems; rank++) {
                    m_widgetList.get(rank).setRank(rank);
                    put(m_widgetList.get(rank));
                }
            }
        } // end if items
    } // end display

    // ---------------------------------------------------------------------------------------------
    // EVENT METHODS
    // ---------------------------------------------------------------------------------------------
    /**
     * Applies the action selected in a menu to the list.
     * @param rank - rank of the item the menu refers to
     * @param itemMenu - menu where the action was selected
     */
    private void handleItemMenuEvent(final int rank, final GPopupList itemMenu) {
        int auxRank = rank;
        // All ids are cleared before the list changes shape; updateWidgetListData at the end
        // assigns fresh ones.
        clearWidgetListItemId();

        // The popup value is used as the MenuAction ordinal, which matches createMenuItem because
        // it builds one entry per constant in values() order.
        switch (MenuAction.values()[itemMenu.getValue()]) {

        case INSERT_BEFORE:
            // The header passes -1 when the list is empty, so the new item is appended.
            if (auxRank < 0) {
                m_widgetList.add(newListItem(auxRank, m_defaultItem));
            } else {
                m_widgetList.add(auxRank, newListItem(auxRank, m_defaultItem));
            }
            break;

        case INSERT_AFTER:
            // Clamped so that inserting after the last item appends; with rank -1 the index
            // becomes 0.
            auxRank = StrictMath.min(m_widgetList.size(), auxRank + 1);
            m_widgetList.add(auxRank, newListItem(auxRank, m_defaultItem));
            break;

        case INSERT_BEGINNING:
            // auxRank is also set to 0, so the header then selects the new first item.
            m_widgetList.add(0, newListItem(auxRank, m_defaultItem));
            auxRank = 0;
            break;

        case INSERT_END:
            m_widgetList.add(newListItem(auxRank, m_defaultItem));
            // The header then selects the appended item.
            auxRank = m_widgetList.size() - 1;
            break;

        case DUPLICATE:
            if (m_header.getTotalNumberOfItems() > 0) {
                // The copy is inserted at the source's own index, which pushes the source one
                // place later, so auxRank then names the source. Example: duplicating index 1 of
                // [A,B,C] gives [A,B',B,C] with auxRank 2.
                m_widgetList.add(auxRank, newListItem(auxRank, m_widgetList.get(auxRank).getItem()));
                auxRank += 1;
            } // end if
            break;

        case REMOVE:
            if (m_header.getTotalNumberOfItems() > 0) {
                // The removed wrapper's id is cleared because it leaves the list; the selection
                // moves to the previous item, or stays at index 0.
                m_widgetList.get(auxRank).setWidgetId("");
                m_widgetList.remove(auxRank);
                auxRank = StrictMath.max(auxRank - 1, 0);
            } // end if
            break;

        case MOVE_BACKWARD:
            if (auxRank > 0) {
                // Adds a second reference at the target, then removes the old slot, which has
                // shifted by one: [A,B,C] at rank 2 becomes [A,C,B,C], then [A,C,B].
                m_widgetList.add(auxRank - 1, m_widgetList.get(auxRank));
                m_widgetList.remove(auxRank + 1);

                auxRank--;
            } // end if
            break;

        case MOVE_FORWARD:
            if (auxRank < m_widgetList.size() - 1) {
                // Inserts a reference two places ahead, then removes the original slot: [A,B,C] at
                // rank 0 becomes [A,B,A,C], then [B,A,C].
                m_widgetList.add(auxRank + 2, m_widgetList.get(auxRank));
                m_widgetList.remove(auxRank);

                auxRank++;
            } // end if
            break;

        case MOVE_BEGINNING:
            if (auxRank > 0) {
                // After inserting at the front, the old slot sits at auxRank + 1.
                m_widgetList.add(0, m_widgetList.get(auxRank));
                m_widgetList.remove(auxRank + 1);

                auxRank = 0;
            } // end if
            break;

        case MOVE_END:
            // An empty list passes rank -1, which has no item to move.
            if (auxRank >= 0 && auxRank < m_widgetList.size()) {
                // Appending the second reference first leaves the index auxRank unchanged for the
                // removal that follows.
                m_widgetList.add(m_widgetList.get(auxRank));
                m_widgetList.remove(auxRank);

                auxRank = m_widgetList.size() - 1;
            } // end if
            break;

        default:
            break;
        } // end switch

        updateWidgetListData();

        // Passing false keeps the saved count unchanged, unlike setList.
        m_header.setTotalNumberOfItems(m_widgetList.size(), false);

        // A negative rank happens only for an empty list; the header rank is then left as is, and
        // updateHeaderControls corrects it in single mode.
        if (auxRank >= 0) {
            m_header.setCurrentItemRank(auxRank + 1);
        }
        m_header.updateHeaderControls();
    } // end handleItemMenuEvent

    /**
     * Gets the components contained in the list.
     * @param <T> - type of the components
     * @return the list of components
     */
    public <T> ArrayList<T> getList() {
        // Returns a new ArrayList holding the wrapped components themselves. The cast to T is
        // unchecked, so a wrong T fails only where the caller uses an element.
        final ArrayList<T> output = new ArrayList<T>();

        if (!m_widgetList.isEmpty()) {
            for (final GListItem widgetItem : m_widgetList) {
                output.add((T) widgetItem.getItem());
            } // end for
        } // end if

        return output;
    } // end getList

    /**
     * Entries follow MenuAction.values() order, which the ordinal lookups in both updateMenuEnable
     * methods and in GListItem.setWidgetId rely on. Each id is the given prefix, a dot and the
     * constant's string form.
     */
    private ArrayList<GMenuItem> createMenuItem(final String widgetId) {
        final ArrayList<GMenuItem> menu = new ArrayList<GMenuItem>();

        for (final MenuAction menuAction : MenuAction.values()) {
            final GMenuItem menuItem = new GMenuItem(widgetId + "." + menuAction, menuAction.toString());
            menu.add(menuItem);
            
            if (menuAction == MenuAction.DUPLICATE) {                
                // DUPLICATE starts disabled when the class type is not Cloneable.
                menuItem.setEnabled(m_isCloneable);
            }
        } // end for
        return menu;
    } // end createMenuItem

    @Override
    public GComponent getSubComponent(final int position) throws GComponentException {
        GComponent subcomponent = null;

        // Get component for indicator status
        switch (position) {
            // Only the header and the gap label are exposed by position; items are not reachable
            // this way.
            case 0:
                subcomponent = m_header;
                break;
            case 1:
                subcomponent = m_spaceLabel;
                break;
            default:
                launchInvalidPositionException(position);
        } // End switch
        return subcomponent;
    }   
    
    /**
     * Gets the entry holding the total number of items.
     * 
     * @return getGEntryRealTotalNumberItems
     */
    public GEntryInt getGEntryRealTotalNumberItems() {
        // Returns the header's live count entry, not a copy.
        return m_header.getGEntryRealTotalNumberItems();
    } // end getGEntryRealTotalNumberItems
    
    // ---------------------------------------------------------------------------------------------
    // OVERLOAD GHIERARCHYCOMPONENT METHODS
    // ---------------------------------------------------------------------------------------------
    @Override
    public boolean isModified() {

        boolean modified = m_header.isModified();

        for (final GListItem item : m_widgetList) {
            // || short-circuits, so the remaining items are not queried once a modified part is
            // found.
            modified = modified || item.isModified();
        } // end for

        return modified;
    } // end isModified

    public void setDisplayIsModifiedIndicatorAll(final DisplayIndicatorStatus displayIndicatorStatus) {
        // Only items receive the indicator setting; the header's entries are not touched.
        for (final GListItem item : m_widgetList) {
            item.setDisplayIsModifiedIndicatorAll(displayIndicatorStatus);
        }
    } // end setDisplayIsModifiedIndicatorAll

    /**
     * Inserts the component as given at list index rank, which must be between 0 and size, then
     * renumbers. The current rank becomes size + 1, the 1-based rank of the last item: adding at
     * index 0 to three items selects rank 4.
     */
    public void add(final int rank, final GComponent item) {
        final int size = m_widgetList.size();
        clearWidgetListItemId();

        // The rank given to the constructor is provisional; updateWidgetListData replaces it.
        final GListItem listItem = new GListItem(size, item);
        m_widgetList.add(rank, listItem);

        updateWidgetListData();

        m_header.setTotalNumberOfItems(m_widgetList.size(), false);
        m_header.setCurrentItemRank(size + 1);
        m_header.updateHeaderControls();
    } // end add

    /**
     * Same steps as the REMOVE menu action. rank is a 0-based index, and the selection moves to
     * the previous item: removing index 0 keeps rank 1 selected.
     */
    public void remove(final int rank) {
        int auxRank = rank;
        clearWidgetListItemId();

        if (m_header.getTotalNumberOfItems() > 0) {
            m_widgetList.get(auxRank).setWidgetId("");
            m_widgetList.remove(auxRank);
            auxRank = StrictMath.max(auxRank - 1, 0);
        } // end if

        updateWidgetListData();

        m_header.setTotalNumberOfItems(m_widgetList.size(), false);

        if (auxRank >= 0) {
            m_header.setCurrentItemRank(auxRank + 1);
        }
        m_header.updateHeaderControls();
    } // end remove

    /**
     * Expects a 1-based rank between 1 and the item count, because display in single mode indexes
     * the list with it.
     */
    public void setCurrentItemRank(final int rank) {
        m_header.setCurrentItemRank(rank);
    } // end setCurrentItemRank

    // ---------------------------------------------------------------------------------------------
    // SUBCLASS GHeaderPanel
    // ---------------------------------------------------------------------------------------------
    private class GHeaderPanel extends GPanel implements GListener, GReadWrite, GCondensedStatusInterface, GCondensedIsModifiedInterface {

        /**
         * Minimum header height passed to hmin.
         */
        private static final int DEFAULT_PANEL_HEIGHT = 40; 

        private static final String TOTAL_ENTRY_WIDGET_ID  = "totalNumberItemsEntry";
        private static final String CURRENT_ENTRY_WIDGET_ID = "currentItemRankEntry";
        private static final String DECR_BUTTON_WIDGET_ID    = "decrButton";
        private static final String INCR_BUTTON_WIDGET_ID    = "incrButton";

        /**
         * Count entry, saved in the config file under the name nbItems; display, write and the
         * menu bounds read the count from it.
         */
        private GEntryInt m_totalNumberItemsEntry;
        /**
         * 1-based rank of the selected item, 0 when the list is empty; single-mode navigation and
         * the header menu read it.
         */
        private GEntryInt m_currentItemRankEntry;
        private final GButton m_decrButton;
        private final GButton m_incrButton;
        private final GPopupList m_menu;

        /**
         * Bounds on the item count; a maximum of -1 means unbounded.
         */
        private int m_minElementNumber = 0;
        private int m_maxElementNumber = -1;

        // temporary values
        private int m_prevTotalNumberItems;
        /**
         * The previous count and this rank are captured in before(), so that after() and
         * onUpdateTotalNumberItems can compare with, or restore, the value seen before the event.
         */
        private int m_prevCurrentItemRank;

        /**
         * Header-level editable flag, combined with the enabled flag for the count entry and the
         * menu.
         */
        private boolean m_isEditable;

        public GHeaderPanel(final String widgetId) {
            super(widgetId);

            setHorizontalScroll(GPanel.ScrollBarVisibility.NEVER);
            setVerticalScroll(GPanel.ScrollBarVisibility.NEVER);
            
            m_isEditable = true;
            
            // m_widgetList is still empty when the outer constructor reaches this point, so the
            // count starts at 0.
            m_totalNumberItemsEntry = new GEntryInt(composeWidgetId(TOTAL_ENTRY_WIDGET_ID), m_totalLabelString, m_widgetList.size());

            m_totalNumberItemsEntry.setNameInConfigFile("nbItems");
            // Assigns the outer class's label field.
            m_itemNumberLabel = new GLabel(null, m_currentLabelString);

            m_decrButton = new GButton(composeWidgetId(DECR_BUTTON_WIDGET_ID), "<");

            // min(1, size) gives 0 for an empty list and 1 otherwise.
            m_currentItemRankEntry = new GEntryInt(composeWidgetId(CURRENT_ENTRY_WIDGET_ID), "", StrictMath.min(1, m_widgetList.size()));
            // Moving between items shows no modification indicator on the rank entry.
            m_currentItemRankEntry.setDisplayIsModifiedIndicator(DisplayIndicatorStatus.Never);

            m_incrButton = new GButton(composeWidgetId(INCR_BUTTON_WIDGET_ID), ">");

            // The header menu carries the same entries as each item menu.
            m_menu = new GPopupList(composeWidgetId(MENU_WIDGET_ID), "Items +/-", createMenuItem(composeWidgetId(MENU_WIDGET_ID)));
            m_menu.getGHyperlinkLabel().setConstraint(null);
            
            setDefaultConstraints();
            
            updateHeaderControls();

            // set widgetId: updates the widget and its sub-widgets identifiers
            setWidgetId(widgetId);            
        }
        
        @Override
        protected void setDefaultConstraints() {
            super.setDefaultConstraints();
            setConstraint(new GConstraint(GConstraint.hmin(DEFAULT_PANEL_HEIGHT)));

            m_totalNumberItemsEntry.setInnerDescendantConstraint(new GConstraint(GConstraint.skip(2),
                                                                                 GConstraint.width(50)),
                                                                 1);
            
            m_decrButton.setConstraint(new GConstraint(GConstraint.height(20),
                                                       GConstraint.alignx(GConstraint.XAlign.Right)));
            
            m_currentItemRankEntry.setInnerDescendantConstraint(new GConstraint(GConstraint.split(2)), 0, 0);
            m_currentItemRankEntry.setInnerDescendantConstraint(null, 0, 1);
            m_currentItemRankEntry.setInnerDescendantConstraint(new GConstraint(GConstraint.width(50)), 1);
            
            m_incrButton.setConstraint(new GConstraint(GConstraint.height(20)));

        } // end setDefaultConstraints
        
        /**
         * Setter for the widget Id. Widget Id is set for the Panel and also 
         * for its subcomponents.
         * @param widgetId - widget id
         */
        @Override
        public void setWidgetId(final String widgetId) {
            
            // Each child id is recomposed from the new header id, so the children follow renames
            // of the list.
            super.setWidgetId(widgetId);
            m_totalNumberItemsEntry.setWidgetId(composeWidgetId(TOTAL_ENTRY_WIDGET_ID));
            m_itemNumberLabel.setWidgetId(composeWidgetId("itemNumberLabel"));
            m_decrButton.setWidgetId(composeWidgetId(DECR_BUTTON_WIDGET_ID));
            m_currentItemRankEntry.setWidgetId(composeWidgetId(CURRENT_ENTRY_WIDGET_ID));
            m_incrButton.setWidgetId(composeWidgetId(INCR_BUTTON_WIDGET_ID));
            m_menu.setWidgetId(composeWidgetId(MENU_WIDGET_ID));          
            
        } // end setWidgetId

        private void updateMenuEnable(final boolean canDelete, final boolean canAdd) {
            // Looks entries up by MenuAction ordinal, which is valid because createMenuItem builds
            // them in values() order; the move actions are not disabled here.
            final List<GMenuItem> menuItemList = m_menu.getGMenuItem();
            menuItemList.get(MenuAction.REMOVE.ordinal()).setEnabled(canDelete);

            menuItemList.get(MenuAction.DUPLICATE.ordinal()).setEnabled(canAdd && m_isCloneable);

            menuItemList.get(MenuAction.INSERT_AFTER.ordinal()).setEnabled(canAdd);
            
            menuItemList.get(MenuAction.INSERT_BEFORE.ordinal()).setEnabled(canAdd);
            
            menuItemList.get(MenuAction.INSERT_BEGINNING.ordinal()).setEnabled(canAdd);
            
            menuItemList.get(MenuAction.INSERT_END.ordinal()).setEnabled(canAdd);
        
        } // end updateMenuEnable

        @Override
        public void setEnabled(final boolean flag) {
            m_currentItemRankEntry.setEnabled(flag);
            // The count entry and the menu change the list, so they also need edit rights, while
            // navigation stays usable in read-only mode.
            m_totalNumberItemsEntry.setEnabled(flag && m_isEditable);
            m_decrButton.setEnabled(flag);
            m_incrButton.setEnabled(flag);
            m_menu.setEnabled(flag && m_isEditable);
            super.setEnabled(flag);
        }
        
        public void setEditable(final boolean flag) {                                            
            m_isEditable = flag;
            
            // Combines the new flag with the current enabled state, so a disabled header stays
            // disabled.
            m_totalNumberItemsEntry.setEnabled(m_isEditable && isEnabled());
            m_menu.setEnabled(m_isEditable && isEnabled());
        } // end setEditable                

        protected int getTotalNumberOfItems() {
            return m_totalNumberItemsEntry.getValue();
        }

        /**
         * When updateSavedValue is true, the entry's saved value is set as well; controls and
         * every menu are then refreshed for the new count.
         */
        protected void setTotalNumberOfItems(final int value, final boolean updateSavedValue) {

            if (updateSavedValue) {
                m_totalNumberItemsEntry.setSavedValue(value);
            }
            
            m_totalNumberItemsEntry.setValue(value);
            
            updateHeaderControls();
            
            // Qualified call into the outer list, which recomputes canAdd and canDelete from this
            // new value.
            GComponentList.this.updateItemHaderMenuEnable();
        }

        protected int getCurrentItemRank() {
            return m_currentItemRankEntry.getValue();
        }

        protected void setCurrentItemRank(final int rank) {
            // updateHeaderControls then adjusts a rank of 0, or any rank on an empty list, in
            // single mode.
            m_currentItemRankEntry.setValue(rank);
            updateHeaderControls();
        }

        // ---------------------------------------------------------------------
        // DISPLAY METHOD
        // ---------------------------------------------------------------------
        @Override
        public void display() {

            try {
                // The count entry is always shown; navigation controls appear only in single mode.
                put(m_totalNumberItemsEntry);

                if (m_singleMode) {
                    put(m_itemNumberLabel);
                    put(m_decrButton);
                    put(m_currentItemRankEntry);
                    put(m_incrButton);
                } // end if

                // In list mode each item carries its own menu, so the header menu appears only
                // when no item exists to hold one.
                if (m_singleMode || m_totalNumberItemsEntry.getValue() == 0) {
                    put(m_menu);
                } // end if
            } catch (final GException e) {
                // display() declares no checked exception, so GException is wrapped.
                throw new GRuntimeException(e);
            } // end try-catch

        } // end display

        @Override
        public void generic() {

        } // end generic

        private void onUpdateTotalNumberItems() {

            // Ids are cleared first; items removed below leave with empty ids, and
            // updateWidgetListData reassigns ids to the rest.
            clearWidgetListItemId();

            final int totalNumberOfItems = getTotalNumberOfItems();
            final boolean minCond = m_minElementNumber <= totalNumberOfItems;
            // Example with min 1 and max 5: a new count of 7 fails maxCond, and the entry is reset
            // to the previous count.
            final boolean maxCond = totalNumberOfItems <= m_maxElementNumber || m_maxElementNumber < 0;

            
            if (minCond && maxCond) {
                // decrease item number
                if (m_totalNumberItemsEntry.getValue() < m_prevTotalNumberItems) {

                    final int numTotalItems = m_totalNumberItemsEntry.getValue();
                    // The dialog shows 1-based ranks: shrinking from 5 to 3 asks about items 4 to
                    // 5.
                    final int firstItemRank = numTotalItems + 1;
                    final int lastItemRank = m_prevTotalNumberItems;

                    if (confirmItemDeletion(firstItemRank, lastItemRank)) {
                        // Removes from the end backwards so each index stays valid; going from 5
                        // to 3 removes indices 4 and then 3.
                        for (int rank = m_prevTotalNumberItems - 1; rank >= numTotalItems; rank--) {
                            m_widgetList.remove(rank);
                        } // end for

                        // Keeps the selected rank within the new count.
                        if (m_currentItemRankEntry.getValue() > numTotalItems) {
                            m_currentItemRankEntry.setValue(numTotalItems);
                        } // end if
                    } else {
                        // restore previously value
                        m_totalNumberItemsEntry.setValue(m_prevTotalNumberItems);
                    } // end if

                    // increase item number
                } else if (m_totalNumberItemsEntry.getValue() > m_prevTotalNumberItems) {
                    // Appends one default item for each missing slot: going from 2 to 4 adds ranks
                    // 2 and 3.
                    for (int i = m_prevTotalNumberItems; i < m_totalNumberItemsEntry.getValue(); i++) {
                        m_widgetList.add(newListItem(i, m_defaultItem));
                    } // end for
                } // end if
            } else {
                // restore previously value
                m_totalNumberItemsEntry.setValue(m_prevTotalNumberItems);
            } // end if

            updateWidgetListData();

            // Menus are refreshed for the final count, which may be the restored one.
            updateItemHaderMenuEnable();
        } // end onUpdateTotalNumberItems

        private void setCurrentElementNumber(final int currentNumberOfItems) {

            // Counts that are out of range or unchanged are ignored without any message.
            final boolean minCond = m_minElementNumber <= currentNumberOfItems;
            final boolean maxCond = currentNumberOfItems <= m_maxElementNumber || m_maxElementNumber < 0;
            final boolean diffCond = currentNumberOfItems != getTotalNumberOfItems();

            if (minCond && maxCond && diffCond) {
                // Records the old count so onUpdateTotalNumberItems sees the change; shrinking
                // still goes through the confirmation dialog.
                m_prevTotalNumberItems = m_totalNumberItemsEntry.getValue();

                setTotalNumberOfItems(currentNumberOfItems, true);

                onUpdateTotalNumberItems();
            } // end if

        } // end setCurrentElementNumber

        @Override
        public void before(final GEvent event) throws GException {
            // total items
            if (event.contains(m_totalNumberItemsEntry)) {
                // Captured before the new value is applied, for onUpdateTotalNumberItems to
                // compare against.
                m_prevTotalNumberItems = m_totalNumberItemsEntry.getValue();
            } // end if

            // current rank
            if (event.contains(m_currentItemRankEntry)) {
                m_prevCurrentItemRank = m_currentItemRankEntry.getValue();
            } // end if
        } // end before

        @Override
        public void after(final GEvent event) throws GException {
            // total items
            if (event.contains(m_totalNumberItemsEntry)) {
                // Only one source is handled per event, checked in this order.
                onUpdateTotalNumberItems();
            } else if (event.contains(m_currentItemRankEntry)) {
                // current rank
                final int currentItemRank = m_currentItemRankEntry.getValue();
                final int totalNumberItems = m_totalNumberItemsEntry.getValue();

                // A typed rank outside 1..count reverts to the value captured in before().
                if (currentItemRank < 1 || currentItemRank > totalNumberItems) {
                    m_currentItemRankEntry.setValue(m_prevCurrentItemRank);
                }
            } else if (event.contains(m_decrButton)) {
                final int currentItemRank = m_currentItemRankEntry.getValue();
                if (currentItemRank > 1) {
                    m_currentItemRankEntry.setValue(currentItemRank - 1);
                } // end if
            } else if (event.contains(m_incrButton)) {
                final int currentItemRank = m_currentItemRankEntry.getValue();
                if (currentItemRank < m_totalNumberItemsEntry.getValue()) {
                    m_currentItemRankEntry.setValue(currentItemRank + 1);
                } // end if
            } else if (event.contains(m_menu)) {

                // Converted to the 0-based index that handleItemMenuEvent uses; it is -1 when the
                // list is empty.
                handleItemMenuEvent(m_currentItemRankEntry.getValue() - 1, m_menu);
            } // end if
            
            // Runs after every event, so rank and button states match the current count.
            updateHeaderControls();            
        } // end after

        private boolean confirmItemDeletion(final int firstItemRank, final int lastItemRank) {
            
            final int iconSize = 36;
            
            final String[] answer = {GEnvironment.tr("Yes"), GEnvironment.tr("No")};
            final StringBuffer message = new StringBuffer();

            if (firstItemRank == lastItemRank) {
                message.append(GEnvironment.trf("Warning, you will remove item %d of the list and the corresponding sub items ;",
                                                 firstItemRank));
            } else {
                message.append(GEnvironment.trf("Warning, you will remove items %d to %d of the list and the corresponding sub items ;",
                                                 firstItemRank, lastItemRank));
            }
            

            message.append(GEnvironment.tr("do you intend to continue ?"));

            // A null parent component gives a dialog not tied to any window; the custom Yes/No
            // labels replace the default option buttons.
            final int n = JOptionPane.showOptionDialog(null,
                                                       message.toString(),
                                                       "GComponentList",
                                                       JOptionPane.YES_NO_OPTION,
                                                       JOptionPane.QUESTION_MESSAGE,
                                                       new GIcon(GIcon.Type.WARNING, iconSize),
                                                       answer,
                                                       answer[0]);

            // Index 0 is Yes; choosing No or closing the dialog, which returns -1, both count as
            // refusal.
            return n == 0;
        } // end confirmItemDeletion

        private void updateHeaderControls() {

            // Navigation controls are used only in single mode, so list mode has nothing to
            // adjust.
            if (m_singleMode) {
                final int totalNumberItems = m_totalNumberItemsEntry.getValue();
                final int currentItemRank = m_currentItemRankEntry.getValue();

                // Forces rank 0 for an empty list and lifts rank 0 to 1 once items exist.
                if (totalNumberItems == 0) {
                    m_currentItemRankEntry.setValue(0);
                } else if (currentItemRank == 0) {
                    m_currentItemRankEntry.setValue(1);
                } // end if

                m_currentItemRankEntry.setEnabled(totalNumberItems != 0);
                // Example: count 3 with rank 3 enables < and disables >.
                m_decrButton.setEnabled(m_currentItemRankEntry.getValue() > 1);
                m_incrButton.setEnabled(currentItemRank != m_totalNumberItemsEntry.getValue());
            }
        } // end updateHeaderControls

        public void updateLabels() {
            m_totalNumberItemsEntry.getGLabelWithIndicator().setText(m_totalLabelString);
            m_itemNumberLabel.setText(m_currentLabelString);
        } // end updateLabels

        // ---------------------------------------------------------------------------------------------
        // XML MANAGEMENT
        // ---------------------------------------------------------------------------------------------
        @Override
        public void read() throws GException {            
            // On reading, this loads the count that the outer read uses to decide how many items
            // to build.
            put(m_totalNumberItemsEntry);
            
            // m_header is this same panel, so the call refreshes navigation for the loaded count.
            GComponentList.this.m_header.updateHeaderControls();
        } // end read

        @Override
        public void write() throws GException {            
            put(m_totalNumberItemsEntry);            
        } // end write

        @Override
        public void updateCondensedStatus(final GCondensedStatus condensedStatus) {
            // Both entries feed the condensed status, but only the count entry feeds
            // updateIsModified and isModified.
            condensedStatus.update(m_currentItemRankEntry, m_totalNumberItemsEntry);
        } // end updateCondensedStatus

        @Override
        public void updateIsModified(final GCondensedIsModified condensedIsModified) {
            condensedIsModified.update(m_totalNumberItemsEntry);
        } // end updateIsModified        
                
        @Override
        public GComponent getSubComponent(final int position) throws GComponentException {
            GComponent subcomponent = null;

            // Get component for indicator status
            switch (position) {
                // Exposes the five header controls by position for indicator status; any other
                // position goes to launchInvalidPositionException.
                case 0:
                    subcomponent = m_totalNumberItemsEntry;
                    break;
                case 1:
                    subcomponent = m_currentItemRankEntry;
                    break;
                case 2:
                    subcomponent = m_decrButton;
                    break;
                case 3:
                    subcomponent = m_incrButton;
                    break;
                case 4:
                    subcomponent = m_menu;
                    break;
                default:
                    launchInvalidPositionException(position);
            } // End switch
            return subcomponent;
        }
        
        /**
         * Gets the entry holding the total number of items.
         * 
         * @return getGEntryRealTotalNumberItems
         */
        public GEntryInt getGEntryRealTotalNumberItems() {
            return m_totalNumberItemsEntry;
        } // end getGEntryRealTotalNumberItems
        
        // ---------------------------------------------------------------------------------------------
        // OVERLOAD GHIERARCHYCOMPONENT METHODS
        // ---------------------------------------------------------------------------------------------
        @Override
        public boolean isModified() {

            // The rank entry is ignored, so moving between items never marks the list modified.
            return m_totalNumberItemsEntry.isModified();
        } // end isModified
        
        private void setMinMaxElementNumber(final Integer minElementNumber, final Integer maxElementNumber) {
            int auxMinElementNumber = m_minElementNumber;
            // A null argument keeps the current bound.
            if (minElementNumber != null) {
                auxMinElementNumber = minElementNumber;
            }

            int auxMaxElementNumber = m_maxElementNumber;
            if (maxElementNumber != null) {
                auxMaxElementNumber = maxElementNumber;
            }

            // Checks coherence between both limit values
            if (auxMinElementNumber < 0) {
                throw new IllegalArgumentException(String.format("Minimum number of elements can not be negative (%d)",
                                                                 auxMinElementNumber));
            }

            // A maximum of 0 or less skips this comparison, so -1 keeps meaning unbounded.
            if (auxMaxElementNumber > 0 && auxMinElementNumber > auxMaxElementNumber) {
                throw new IllegalArgumentException(String.format("Minimum number of elements can not be grater than the maximum (%d > %d)",
                                                                 auxMinElementNumber, auxMaxElementNumber));
            }

            m_minElementNumber = auxMinElementNumber;
            m_maxElementNumber = auxMaxElementNumber;

            // Example: a minimum of 2 on an empty list resizes to 2 through
            // setCurrentElementNumber, which appends two default items.
            if (m_minElementNumber > m_totalNumberItemsEntry.getValue()) {
                setCurrentElementNumber(m_minElementNumber);
            }

            // With a maximum of -1 this branch is entered for any count, but
            // setCurrentElementNumber rejects -1 because it lies below the non-negative minimum.
            if (m_maxElementNumber < m_totalNumberItemsEntry.getValue()) {
                setCurrentElementNumber(m_maxElementNumber);
            }
        } // end setMinMaxElementNumber
        
    } // end GHeaderPanel

    // ---------------------------------------------------------------------------------------------
    // SUBCLASS GListItem
    // ---------------------------------------------------------------------------------------------
    /**
     * Item of the list, wrapping a component with its label and menu.
     * 
     */
    private class GListItem extends GPanel implements GListener, GReadWrite, GCondensedStatusInterface, GCondensedIsModifiedInterface {

        /**
         * 0-based position in m_widgetList; it drives the label, the config name and the index
         * passed to the menu handler.
         */
        private int m_rank;
        private GListItemPanel m_item;
        /**
         * Null in single mode, as is m_openCloseButton.
         */
        private GPopupList m_menu;
        private GOpenCloseButton m_openCloseButton;
        private final GLabel m_label;      

        private boolean m_isEditable;

        /**
         * Takes no widget id; setGListItemWidgetId gives the wrapper its id after construction.
         */
        public GListItem(final int rank, final GComponent item) { 

            setHorizontalScroll(GPanel.ScrollBarVisibility.NEVER);
            setVerticalScroll(GPanel.ScrollBarVisibility.NEVER);
            
            // Also sets the config name Item_<rank + 1>.
            setRank(rank);

            m_item = new GListItemPanel(item);            
            
            m_isEditable = true;            

            m_label = new GLabel("");
            updateLabel();

            // open/close button and menu only in list mode
            if (!m_singleMode) {
                m_openCloseButton = new GOpenCloseButton();
                m_openCloseButton.setExpanded(true);
                // composeWidgetId runs before this item has its final id; setWidgetId later
                // overwrites the menu id and the ids of its entries.
                m_menu = new GPopupList(composeWidgetId(MENU_WIDGET_ID), "Item +/-", createMenuItem(composeWidgetId(MENU_WIDGET_ID)));
            }            

            setDefaultConstraints();
        } // end GListItem
        
        @Override
        protected void setDefaultConstraints() {
            super.setDefaultConstraints();
            // The content starts a new line and spans three cells, matching the three row widgets
            // put before it in list mode.
            m_item.setConstraint(new GConstraint(GConstraint.newline(),
                                                 GConstraint.spanx(3),
                                                 GConstraint.growx()));
            m_label.setConstraint(new GConstraint(GConstraint.pushx()));
            if (!m_singleMode) {
                // Guarded because m_menu exists only in list mode.
                m_menu.setConstraint(null);
            }
            setConstraint(new GConstraint(GConstraint.newline(),
                                          GConstraint.growx(),
                                          GConstraint.pushx()));
        } // end setDefaultConstraints
        
        /**
         * Called only in list mode; it uses the same ordinal lookup as the header's version.
         */
        private void updateMenuEnable(final boolean canDelete, final boolean canAdd) {
            final List<GMenuItem> menuItemList = m_menu.getGMenuItem();
            
            menuItemList.get(MenuAction.REMOVE.ordinal()).setEnabled(canDelete);

            menuItemList.get(MenuAction.DUPLICATE.ordinal()).setEnabled(canAdd && m_isCloneable);

            menuItemList.get(MenuAction.INSERT_AFTER.ordinal()).setEnabled(canAdd);
            
            menuItemList.get(MenuAction.INSERT_BEFORE.ordinal()).setEnabled(canAdd);
            
            menuItemList.get(MenuAction.INSERT_BEGINNING.ordinal()).setEnabled(canAdd);
            
            menuItemList.get(MenuAction.INSERT_END.ordinal()).setEnabled(canAdd);
        }
        
        @Override
        public void setEnabled(final boolean flag) {
            m_item.setEnabled(flag);
            if (!m_singleMode) {                               
                m_openCloseButton.setEnabled(flag);
                m_menu.setEnabled(flag && m_isEditable);
            }
            m_label.setEnabled(flag);
            
            super.setEnabled(flag);
        }
        
        public void setEditable(final boolean flag) {                        
            m_isEditable = flag;
            
            if (!m_singleMode) {
                
                m_menu.setEnabled(isEnabled() && m_isEditable);
            }
        } // end setEditable
        
        @Override
        public void setWidgetId(final String widgetId) {
            
            
            // An empty id clears every child id, including each menu entry's. A non-empty id
            // derives them: "x.Item_0" gives "x.Item_0.panel", "x.Item_0.openCloseButton",
            // "x.Item_0.menu", "x.Item_0.menu.<action>" and "x.Item_0.label".
            if (widgetId.isEmpty()) {
                m_item.setWidgetId(""); 
                
                if (!m_singleMode) {
                    m_openCloseButton.setWidgetId("");
                    m_menu.setWidgetId("");
                    
                    for (final GMenuItem menuItem : m_menu.getGMenuItem() ) {
                        menuItem.setWidgetId("");
                    }
                }
                
                m_label.setWidgetId("");
                
            } else {
                m_item.setWidgetId(widgetId + ".panel");                
              
                if (!m_singleMode) {
                    m_openCloseButton.setWidgetId(widgetId + ".openCloseButton");
                    m_menu.setWidgetId(widgetId + "." + MENU_WIDGET_ID);
                    
                    final List<GMenuItem> menuItemList = m_menu.getGMenuItem();
                    int menuRank = 0;
                    for (final MenuAction menuAction : MenuAction.values()) {
                        // Menu entries are matched to MenuAction constants by position, in the
                        // order createMenuItem built them.
                        menuItemList.get(menuRank).setWidgetId(widgetId + "." + MENU_WIDGET_ID + "." + menuAction);
                        
                        menuRank ++;
                    }
                }
                
                m_label.setWidgetId(widgetId + ".label");
                
            }
            
            // Children are renamed before the item itself.
            super.setWidgetId(widgetId);
        }

        public void updateLabel() {
            // Example: prefix "Item " and rank 2 give "Item 3".
            m_label.setText(m_itemLabelPrefixString + (m_rank + 1));
        } // end updateLabel

        @Override
        public void generic() throws GException {
            // Reading and writing both reduce to the content panel, which forwards to the wrapped
            // component.
            put(m_item);
        } // end generic

        @Override
        public void display() throws GException {

            if (m_singleMode) {
                put(m_label);
                put(m_item);
                
            } else {
                
                put(m_openCloseButton);
                put(m_label);
                put(m_menu);

                // A collapsed item keeps its row but hides its content.
                if (m_openCloseButton.isExpanded()) {
                    put(m_item);
                } // end isExpanded    
            } // end if
        } // end display

        // GReadWrite
        @Override
        public void read() throws GException {
            // The enclosing ComponentListItem element is opened by GComponentList.read, not here.
            generic();
        } // end read

        @Override
        public void write() throws GException {
            // Writes under the name set by setRank, matching the Item_N names that read expects.
            beginOfElement(GComponent.ItemType.ComponentListItem, getNameInConfigFile(), false);
            generic();
            endOfElement();
        } // end write

        @Override
        public void before(final GEvent event) throws GException {
            // empty
        } // end before

        @Override
        public void after(final GEvent event) throws GException {
            if (event.contains(m_menu)) {
                // Passes this item's 0-based rank, which updateWidgetListData refreshes after
                // every reorder.
                handleItemMenuEvent(m_rank, m_menu);
            } // end if
        } // end after

        /**
         * Gets the item. 
         * @return the item
         */
        public GComponent getItem() {
            return m_item.getItemComponent();
        }

        public void setRank(final int rank) {
            m_rank = rank;

            setNameInConfigFile(String.format(ITEM_XML_FORMAT_STRING, m_rank + 1));
        } // end setRank

        public void setDisplayIsModifiedIndicatorAll(final DisplayIndicatorStatus displayIndicatorStatus) {
            m_item.setDisplayIsModifiedIndicatorAll(displayIndicatorStatus);
        } // end setDisplayIsModifiedIndicatorAll

        // -----------------------------------------------------------------------------------------
        // SUBCLASS GListItemPanel
        // -----------------------------------------------------------------------------------------
        /**
         * Intermadiary class, contains the content item.
         * 
         */
        private class GListItemPanel extends GPanel implements GReadWrite, GListener, GCondensedStatusInterface, GCondensedIsModifiedInterface {

            private final GComponent m_component;

            /**
             * The component is kept by reference, and getItemComponent returns that same object.
             */
            public GListItemPanel(final GComponent component) {
                setHorizontalScroll(GPanel.ScrollBarVisibility.NEVER);
                setVerticalScroll(GPanel.ScrollBarVisibility.NEVER);
                
                m_component = component;                                
                
                final Border basicBorder = BorderFactory.createLineBorder(Color.black);
                // Each item's content is framed with a black line border.
                getJPanel().setBorder(basicBorder);
            } // end GListItemPanel
            
            @Override
            public void setWidgetId(final String widgetId) {
                
                // The component id is the panel id plus ".component", or empty when the panel's id
                // is cleared.
                if (widgetId.isEmpty()) {
                    m_component.setWidgetId("");
                    
                } else {
                    m_component.setWidgetId(widgetId + "." + "component");
                }
                
                super.setWidgetId(widgetId);
            }         
            
            @Override
            public void setEnabled(final boolean flag) {

                
                m_component.setEnabled(flag);
                
                super.setEnabled(flag);
            }
            
            @Override
            public void generic() throws GException {
                put(m_component);
            } // end generic

            @Override
            public void display() {

                try {                    
                    // display() declares no checked exception, so GException from put is wrapped.
                    generic();
                } catch (GException e) {
                    throw new GRuntimeException(e);
                } // end try-catch
            } // end display

            @Override
            public void read() throws GException {
                generic();
            } // end read

            @Override
            public void write() throws GException {
                generic();
            } // end write

            @Override
            public void before(final GEvent event) throws GException {
                // empty
            } // end before

            @Override
            public void after(final GEvent event) throws GException {
                // empty
            } // end after

            public GComponent getItemComponent() {
                
                return m_component;
            }

            @Override
            public void updateCondensedStatus(final GCondensedStatus condensedStatus) {
                condensedStatus.update(m_component);
            } // end updateCondensedStatus

            @Override
            public void updateIsModified(final GCondensedIsModified condensedIsModified) {
                condensedIsModified.update(m_component);
            } // end updateIsModified
            
            public void setDisplayIsModifiedIndicatorAll(final DisplayIndicatorStatus displayIndicatorStatus) {
                try {                                        
                    // getMethod finds only public methods, inherited ones included; components
                    // without such a method fall back to setDisplayIsModifiedIndicator on the
                    // component alone.
                    final Method setDisplayIsModifiedIndicatorAll = m_component.getClass().getMethod("setDisplayIsModifiedIndicatorAll",
                                                                                                     GComponent.DisplayIndicatorStatus.class);                    
                    setDisplayIsModifiedIndicatorAll.invoke(m_component, displayIndicatorStatus);
                    
                } catch (NoSuchMethodException e) {
                    m_component.setDisplayIsModifiedIndicator(displayIndicatorStatus);
                    
                } catch (SecurityException e) {
                    throw new GRuntimeException(e);
                } catch (IllegalArgumentException e) {
                    throw new GRuntimeException(e);
                } catch (IllegalAccessException e) {
                    throw new GRuntimeException(e);
                } catch (InvocationTargetException e) {
                    throw new GRuntimeException(e);
                }
            } // end setDisplayIsModifiedIndicatorAll
            
        } // end GListItemPanel

        @Override
        public void updateCondensedStatus(final GCondensedStatus condensedStatus) {
            // Forwards to the content panel, which forwards to the component.
            condensedStatus.update(m_item);
        } // end updateCondensedStatus

        @Override
        public void updateIsModified(final GCondensedIsModified condensedIsModified) {
            condensedIsModified.update(m_item);
        } // end updateIsModified
        
    } // end class GListItem

} // end GComponentList
