package com.ralletor.afw.config;

import com.ralletor.afw.KeyComponent;
import com.ralletor.afw.KeyComponentException;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.plugin.PluginManager;
import com.ralletor.util.Assert;
import com.ralletor.util.xml.AbstractPropertiesFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A class that is used to parse the config file, using a set of parsers that
 * are able to parse a specific node of the config file
 * Example implementation:
 * 
 * <code>
 * ConfigLoader loader = Framework.getInstance().getConfigLoader();
 * loader.addParser(configAdministrator);
 * loader.setFilename(filename); // or use default value
 * loader.init();
 * loader.breakDown();
 * </code>
 * 
 */
public class ConfigLoader extends AbstractPropertiesFileReader implements KeyComponent {

    /**
     * The logger
     */
    private com.ralletor.afw.log.Logger logger;
    /**
     * All registered parsers
     */
    private List<ConfigParser> registeredConfigParsers = new ArrayList<>();

    /*
     * Indicate that we are in pre-initialization
     */
    private boolean preInitParsing;
    
    /*
     * Pre-Init parsers
     */
    private ConfigParser[] preInitParsers;
    

    /**
     * Default constructor
     */
    public ConfigLoader() {
        super("/config.xml");
    }

    /**
     * Constructor with filename
     * 
     * @param fileName
     */
    public ConfigLoader(String fileName) {
        super(fileName);
    }

    /**
     * Adds a given configuration parser
     * 
     * @param configParserToAdd parser to add
     * @return true if parser is added, false if not (because already present)
     */
    public boolean addParser(ConfigParser configParserToAdd) {
        boolean isAdded = false;
        String tag = configParserToAdd.getTagName();
        if (tag == null) {
            if (logger != null) {
                logger.error("The Parser's tagname cannot be null.");
            }
            throw new IllegalStateException("The tagname of the parser should not be null.");
        }
        if (registeredConfigParsers.contains(configParserToAdd)) {
            if (logger != null) {
                logger.debug("Parser '" + configParserToAdd.getTagName() + "' already added.");
            }
        } else {
            registeredConfigParsers.add(configParserToAdd);
            isAdded = true;
        }

        return isAdded;
    }

    /**
     * Removes all registered parsers
     */
    public void removeAllParsers() {
        registeredConfigParsers.clear();
    }

    /**
     * Returns all ConfigParsers associated to a given (xml) node
     *
     * @param nodeName The node name for which to return the parsers
     * @return the parsers that are associated to the given node
     */
    private ConfigParser[] getParsersForNode(String nodeName) {
        List<ConfigParser> matches = new ArrayList<ConfigParser>();

        for (ConfigParser configParser : registeredConfigParsers) {
            if (configParser.getTagName().equals(nodeName)) {
                matches.add(configParser);
            }
        }

        ConfigParser[] retrievedConfigParsers = new ConfigParser[matches.size()];
        retrievedConfigParsers = matches.toArray(retrievedConfigParsers);
        return retrievedConfigParsers;
    }
    
    /**
     * Returns all ConfigParsers associated to a given (xml) node
     * that are interested in pre-init parsing.
     *
     * @param nodeName The node name for which to return the parsers
     * @return the pre-init parsers that are associated to the given node
     */
    private ConfigParser[] getPreInitParsersForNode(String nodeName) {
        ConfigParser[] parsers = getParsersForNode(nodeName);
        List<ConfigParser> matches = new ArrayList<>();
        
        if (parsers != null) {
            for (ConfigParser p : parsers) {
                for (ConfigParser pip : preInitParsers) {
                    if (pip == p) {
                        matches.add(pip);
                        break;
                    }
                }
            }
        }

        ConfigParser[] retrievedPreInitConfigParsers = new ConfigParser[matches.size()];
        retrievedPreInitConfigParsers = matches.toArray(retrievedPreInitConfigParsers);
        return retrievedPreInitConfigParsers;
    }
    

    /**
     * Pre initialize. Only the given parsers are used.
     * 
     * @param configParsers parsers to process
     * @exception KeyComponentException
     */
    public void parsePreInit(ConfigParser... configParsers) throws KeyComponentException{
        if (configParsers != null && configParsers.length > 0) {
            try {
                preInitParsing = true;
                preInitParsers = configParsers;
                load();
            } catch (Exception e) {
                if (e.getCause() != null) {
                    throw new KeyComponentException("Failed to parse config file: " + e.getCause().getMessage(), e.getCause());
                } else {
                    e.printStackTrace();
                    throw new KeyComponentException("Failed to parse config file: " + e.getMessage());
                }
            } finally {
                preInitParsing = false;
            }
        }
    }    
    
    /**
     * Sets the name of the XML config file to parse.
     *
     * @param filename The filename of the config file. If not set, it defaults to "/config.xml".
     * file.
     * <br/>
     * If the filename contains slashes/anti-slashes, it will be interpreted as a URL ...
     * (Notice that this is only true if the filename does not start with them, e.g. 
     * resources/config.xml will be interpretted as URL, where as /resources/config.xml will
     * be interpretted as a filename).
     */
    public void setFilename(String filename) {
        if (filename != null) {
            this.filename = filename;
            if (filename.indexOf(File.separator) > 0) {
                setLoadPolicy(LOAD_POLICY_DIRECT);
            }
        } else {
            this.filename = "/config.xml";
        }
    }

    /**
     * Parse XML file content.
     */
    protected void parse(Document doc) throws Exception {
        if (doc == null) {
            throw new Exception("No document to parse.");
        }
        Element root = doc.getDocumentElement();
        if (root == null) {
            throw new Exception("No (XML) root node found in config file.");
        }

        if (preInitParsing) {
            // Install logger plugin
            PluginManager.getInstance().installLoggerPlugin(root);            
            logger = com.ralletor.afw.log.Logger.getInstanceFor(this);
            logger.info("Preparing for initialization ...");
        } else if (logger != null) {
            logger.info("Normal initialization ...");
        }

        try {
            NodeList childs = root.getChildNodes();
            for (int i = 0; i < childs.getLength(); i++) {
                Node node = childs.item(i);
                if ((node.getNodeType() == Node.ELEMENT_NODE)) {
                    ConfigParser[] parsers = null;
                    if (preInitParsing) {
                        parsers = getPreInitParsersForNode(node.getNodeName());                            
                    } else {
                        parsers = getParsersForNode(node.getNodeName());
                    }
                    for (int p = 0; p < parsers.length; p++) {
                        parsers[p].parse((Element) node);
                    }
                    if (!preInitParsing) {
                        if (parsers.length == 0 && logger != null) {
                            logger.warning("No parser found for configuration element '" + node.getNodeName() + "' in config file.");
                        }                            
                    }
                }
            }
        } catch (ConfigParserException e) {
            if (e.getCause() != null) {
                throw new Exception("Error parsing config file : " + e.getCause().getMessage(), e.getCause());
            } else {
                e.printStackTrace();
                throw new Exception("Error parsing config file : " + e.getMessage(), e);
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.ralletor.afw.KeyComponent#init()
     */
    public void init() throws KeyComponentException {
        Assert.assertTrue(filename != null, "Config file cannot be null.");
        try {
            load();
        } catch (Exception e) {
            if (e.getCause() != null) {
                throw new KeyComponentException("Failed to parse config file: " + e.getCause().getMessage(), e.getCause());
            } else {
                e.printStackTrace();
                throw new KeyComponentException("Failed to parse config file: " + e.getMessage());
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ralletor.afw.KeyComponent#breakDown()
     */
	public void breakDown() throws KeyComponentException {
        removeAllParsers();
	}

}
