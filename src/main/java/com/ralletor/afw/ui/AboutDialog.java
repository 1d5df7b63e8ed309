package com.ralletor.afw.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.MultiLingual;
import com.ralletor.afw.multilingual.MultiLingualManager;
import com.ralletor.util.AbstractVersion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * This dialog should be shown from the Menu.
 * It will show information about the framework and the system it runs on.
 * 
 * <p/>See {@linkplain com.ralletor.afw.ui package description} for further details.
 */
public class AboutDialog extends DefaultKeyTrappingDialog implements MultiLingual {
	private static final Logger logger = Logger.getInstanceFor(AboutDialog.class); 

	protected JPanel systemPanel;
	protected SystemSettingsTableModel systemSettingsModel;
	
	protected JPanel afwPanel;

//---------------------------------------------- 
//  constructor
//----------------------------------------------

	protected AboutDialog(String title){
		// Creates no panels; a subclass using this constructor has to call createPanels, init and
		// pack itself before the dialog is shown.
		super(Framework.getParentFrame(),title);
		MultiLingualManager.getInstance().addMultiLingualListener(this);
	}
	
	public AboutDialog(){
		super(Framework.getParentFrame(),"afw.about.title");
		MultiLingualManager.getInstance().addMultiLingualListener(this);
		// The steps run in this order because init reads the panel fields that createPanels fills,
		// and pack needs the finished content pane to size the dialog.
		createPanels();
		init();
		pack();
		Framework.getMainWindow().center(this);		
	}

	protected void createPanels(){
		//-- system panel
		systemPanel = new JPanel();
		systemPanel.setLayout(new BorderLayout());
		
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
		
		panel.add(Box.createVerticalStrut(10));

		// The model has to exist before the addSystemSetting calls below, since each of them
		// writes straight into systemSettingsModel.
		systemSettingsModel = new SystemSettingsTableModel();
		JTable table = new JTable(systemSettingsModel);
		// Both renderers are set so every cell goes through MultiLingualTableCellRenderer; the
		// model declares no column class, so AbstractTableModel reports Object for each column.
		table.setDefaultRenderer(String.class,new MultiLingualTableCellRenderer());
		table.setDefaultRenderer(Object.class,new MultiLingualTableCellRenderer());
		
		JScrollPane sp = new JScrollPane(table);
		sp.setBorder(new MultiLingualTitledBorder("afw.about.system.settings.tl"));
		
		addSystemSetting("afw.os.name",System.getProperty("os.name"));
		addSystemSetting("afw.os.arch",System.getProperty("os.arch"));
		addSystemSetting("afw.os.version",System.getProperty("os.version"));
		addSystemSetting("afw.java.vendor",System.getProperty("java.vendor"));
		addSystemSetting("afw.java.version",System.getProperty("java.version"));
		addSystemSetting("afw.java.home",System.getProperty("java.home"));
		addSystemSetting("afw.java.classpath",System.getProperty("java.class.path"));
		addSystemSetting("afw.java.libpath", System.getProperty("java.library.path"));
		
		
		Runtime runtime = Runtime.getRuntime();
		// maxMemory and totalMemory give bytes; the two divisions by 1024 truncate to whole
		// megabytes, so 268435456 bytes shows as 256 Mb and anything under 1048576 bytes shows as
		// 0 Mb.
		Long maxHeapsize = runtime.maxMemory();
		logger.debug("AboutDialog : Max heapsize = "+maxHeapsize.longValue()/1024/1024+" Mb");
	    Long initialMemory = runtime.totalMemory();
	    logger.debug("AboutDialog : Initial heap size: "+ initialMemory.longValue()/1024/1024+" Mb");
		
	    /**
	     * put the Java heap information on the system setting tab
	     */
		addSystemSetting("afw.java.vm.name",System.getProperty("java.vm.name"));
		// Only the setting name is a translation key; the value is a plain string like "256 Mb"
		// and is shown as given.
		addSystemSetting("afw.java.vm.maxheap",""+maxHeapsize.longValue()/1024/1024+" Mb");
		addSystemSetting("afw.java.vm.iniheap",""+initialMemory.longValue()/1024/1024+" Mb");
		
		panel.add(sp);
		panel.add(Box.createVerticalGlue());
		systemPanel.add(panel,BorderLayout.CENTER);
		
		//-- AFW panel 
		afwPanel = new JPanel();
		afwPanel.setLayout(new BorderLayout());

		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
		
		panel.add(Box.createVerticalStrut(10));
		
		MultiLingualLabel label = new MultiLingualLabel("afw.about.afw",SwingConstants.CENTER);
		Font f = label.getFont();
		label.setFont(new Font(f.getName(),f.getStyle(),18));
		label.setVerticalTextPosition(SwingConstants.CENTER);
		label.setHorizontalTextPosition(SwingConstants.CENTER);
		
		panel.add(label);
		panel.add(new JSeparator());

		panel.add(Box.createGlue());
		
		AbstractVersion afwVersion = Framework.getVersion();

		// The prefix is translated once here and joined to the version text, giving a label such
		// as a translated "Version" plus ": " plus the version string.
		label = new MultiLingualLabel(MultiLingualManager.translate("afw.about.version")+": "+afwVersion.getVersionString(),SwingConstants.CENTER);
		label.setFont(new Font(f.getName(),f.getStyle(),10));
		label.setVerticalTextPosition(SwingConstants.CENTER);
		label.setHorizontalTextPosition(SwingConstants.CENTER);
		
		panel.add(label);		
		panel.add(Box.createHorizontalGlue());
		
		label = new MultiLingualLabel(MultiLingualManager.translate("afw.about.release")+": "+afwVersion.getReleaseDate(DateFormat.SHORT),SwingConstants.CENTER);
		label.setFont(new Font(f.getName(),f.getStyle(),10));
		label.setVerticalTextPosition(SwingConstants.CENTER);
		label.setHorizontalTextPosition(SwingConstants.CENTER);
		
		panel.add(label);		
		panel.add(Box.createHorizontalGlue());
		
		label = new MultiLingualLabel(afwVersion.getCopyright(),SwingConstants.CENTER);
		label.setFont(new Font(f.getName(),f.getStyle(),10));
		label.setVerticalTextPosition(SwingConstants.CENTER);
		label.setHorizontalTextPosition(SwingConstants.CENTER);
		
		panel.add(label);		
		panel.add(Box.createHorizontalGlue());
		
		label = new MultiLingualLabel(MultiLingualManager.translate("afw.about.url")+": http://www.vendor.example",SwingConstants.CENTER);
		label.setForeground(Color.blue);
		label.setFont(new Font(f.getName(),f.getStyle(),10));
		label.setVerticalTextPosition(SwingConstants.CENTER);
		label.setHorizontalTextPosition(SwingConstants.CENTER);
		
		panel.add(label);		
		panel.add(Box.createHorizontalGlue());
		
		label = new MultiLingualLabel(MultiLingualManager.translate("afw.about.support.email")+": support@vendor.example",SwingConstants.CENTER);
		label.setFont(new Font(f.getName(),f.getStyle(),10));
		label.setVerticalTextPosition(SwingConstants.CENTER);
		label.setHorizontalTextPosition(SwingConstants.CENTER);
		
		panel.add(label);		
		panel.add(Box.createHorizontalGlue());		
		
		panel.add(Box.createGlue());
		
		afwPanel.add(panel,BorderLayout.CENTER);
	}
	
	protected void init(){
		getContentPane().setLayout(new BorderLayout());
		
		JTabbedPane tb = new JTabbedPane();
		tb.setPreferredSize(new Dimension(500,300));
		
		// Tab titles are fixed strings passed directly, not translation keys.
		tb.add("Framework",afwPanel);
		tb.add("System",systemPanel);
		
		getContentPane().add(tb,BorderLayout.CENTER);
		
		//close button panel
		JPanel p = new JPanel();
		JButton close = MultiLingualButton.createCloseButton();
		// Closing only hides the dialog, so the same instance can be shown again, and the
		// setVisible override runs onHide first.
		close.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				setVisible(false);
			}
		});
		
		p.add(close);
		
		getContentPane().add(p,BorderLayout.SOUTH);
		
	}
	
	protected DefaultKeyTrappingDialog createChildDialog(String title, JPanel p){
		// Builds a child dialog around the given panel; unlike the main close button, this one
		// disposes the child, so each child is shown once and then released.
		final DefaultKeyTrappingDialog dlg = new DefaultKeyTrappingDialog(this,title);
		
		dlg.getContentPane().setLayout(new BorderLayout());
		dlg.getContentPane().add(p,BorderLayout.CENTER);
		
		JPanel bp = new JPanel();
		MultiLingualButton close = MultiLingualButton.createCloseButton();
		close.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				dlg.setVisible(false);
				dlg.dispose();
			}
		});
		bp.add(close);
		
		dlg.getContentPane().add(bp,BorderLayout.SOUTH);
		
		dlg.packTo(new Dimension(400,300));
		
		Framework.getMainWindow().center(dlg);
		
		return dlg;
	}
	
	/**
	 * Every added row fires a full table change, so the view refreshes after each call and rows
	 * stay sorted by translated name.
	 */
	protected void addSystemSetting(String setting, String value){
		systemSettingsModel.addSetting(setting,value);
		systemSettingsModel.refreshTable();
	}

	protected void onShow(){
		
	}
	
	protected void onHide(){
	
	}
	
	/**
	 * The hooks run before super.setVisible, so onShow happens before the dialog appears and
	 * onHide before it disappears; both are empty here for subclasses to override.
	 */
	public void setVisible(boolean b){
		if (b)
			onShow();
		else
			onHide();
		super.setVisible(b);
	}
	
	/**
	 * After the inherited handling, the whole component tree is retranslated so labels, borders
	 * and buttons inside both tabs pick up the new language.
	 */
	public void onTranslate(){
		super.onTranslate();
		MultiLingualManager.getInstance().translateComponentTree(this);
	}
	
//---------------------------------------------- 
//  system settings table model
//----------------------------------------------

	public class SystemSettingsTableModel extends AbstractTableModel {

		//keys are usually MultiLingual ids, values are real values
		private HashMap<String,String> settings = new HashMap<String,String>();
		/**
		 * Column headers are translation keys; getColumnName translates them on each call, so
		 * headers follow the current language.
		 */
		private String[] columnHeader  = {
				"afw.about.system.setting.name.tl",
				"afw.about.system.setting.value.tl"
		};
		
		public SystemSettingsTableModel(){
			
		}
		
		/**
		 * HashMap.put replaces the value for a key already present, so adding the same setting
		 * twice keeps one row with the later value.
		 */
		public void addSetting(String k, String v){
			settings.put(k,v);
		}
		
		public int getRowCount(){
			return settings.size();
		}
		
		public String getColumnName(int i){
			return MultiLingualManager.translate(columnHeader[i]);
		}
		
		public int getColumnCount(){
			return columnHeader.length;
		}
		
		/**
		 * The column index selects the translated name for 0 or the raw value for 1 from the pair
		 * built for that row.
		 */
		public Object getValueAt(int row, int col){
			String [] values = getKeyAndValueAt(row);
			return values[col];
		}
		
		/**
		 * Each call translates every key, sorts the translated names with String natural ordering,
		 * and picks the row-th one; for example names translated as "OS name" and "Java home" sort
		 * to "Java home" at row 0 and "OS name" at row 1. The cost is one full translate-and-sort
		 * pass per cell.
		 */
		private String [] getKeyAndValueAt(int row){
			//translate the settings
			Set<String> keys = settings.keySet();
			HashMap<String,String> translations = new HashMap<String,String>();
			for(String k:keys){
				translations.put(MultiLingualManager.translate(k),settings.get(k));									
			}
			
			//sort the translations
			List<String> sortArr= new ArrayList<String>(translations.keySet());
			Collections.sort(sortArr);
			
			String transKey = sortArr.get(row);
			String value = translations.get(transKey);
			
			return new String[]{transKey,value};
		}
		
		/**
		 * Make sure the underlying model notifies the listening views or view
		 * that this model has changed.
		 */
		public void refreshTable(){
			// A TableModelEvent built from the source alone tells listeners that all row data
			// changed, so the table rereads every cell and picks up the new sort order.
			fireTableChanged(new TableModelEvent(this));
		}
		
	}
}
