/*
 * Builds an AWT applet that reads input-parameter declarations, named value sets and display
 * definitions from an XML file, shows a form for the inputs, and runs a chosen display. initParams
 * loads the definitions through lireXML and lireParametres into the inparams, outparams,
 * affichages and ensembles vectors, then calls makeInputPanel, which fills champs with one
 * component per input parameter in the same order. A display button calls startSimu, which reads
 * champs back into a ListeValeurs with lireChamps, rebuilds the form, creates the TypeAffichage
 * for the display type and asks it to draw. Any SimuException replaces the applet with a message
 * and a reset button that runs initParams again. The calcul methods are defaults that throw until
 * a subclass overrides them.
 */
package simu;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import xml.Parser_XML;
import xml.XMLTree;

public abstract class SimuApplet extends Applet implements ActionListener,
ItemListener, SimuParams {
    /* Le vecteur 'champs' contient pour chaque paramètre d'entrée le composant
     * qui permet de changer sa valeur. Ce peut être de type TextField, 
     *  Scrollbar, Choice et Checkbox. */
    protected Vector inparams = new Vector();
    /**
     * ParamOut entries, filled from PARAMETRE_SORTIE elements; verifParametres and titresAxes look
     * labels up here.
     */
    protected Vector outparams = new Vector();
    /**
     * Top-level Affichage entries in document order; the index of each one is the number carried
     * by its "OK" button and later held in noaff.
     */
    protected Vector affichages = new Vector();
    /**
     * Named value sets from ENSEMBLE elements, each a ListeValeurs keyed by parameter label; when
     * non-empty, the form gains a chooser row.
     */
    protected ListeValeurs ensembles = new ListeValeurs();
    /**
     * Caption of the value-set chooser; setTitreEnsembles can replace it before the form is built.
     */
    protected String titreEnsembles = Messages.get("Ensembles");

    /**
     * Points params at this applet, so getInParams, getOutParams and getAffichage resolve to the
     * vectors of this instance; initParams calls it before any panel is built.
     */
    public void setParams() {
	params = this;
    }

    /**
     * Applet entry point: the whole form is built here, once the superclass init has run.
     */
    public void init() {
        super.init();
        initParams();
    }

    /**
     * Value-set chooser; stays null when no ENSEMBLE was declared, and that null is what
     * lireChamps tests.
     */
    Choice chxens = null;
    /**
     * Name of the value set selected when the form was last read, so a rebuilt form keeps the same
     * selection.
     */
    String selens = null;

    /**
     * Builds the input form, one row per input parameter plus a button row and an optional
     * value-set row. Each value comes from principals if given, otherwise from the current value
     * set, otherwise from the parameter's default. The form is wrapped for scrolling when there
     * are many parameters. A SimuException from reading values shows the error screen and yields
     * null.
     */
    public Panel makeInputPanel(ListeValeurs principals)  {
	Vector inparams = params.getInParams();
	// Row count for the grid: with 3 parameters and some value sets, 3 + 1 + 1 = 5 rows.
	int nes = inparams.size() + 1;
	if (ensembles.taille() > 0) {
	    nes += 1;
	}
	Panel panin = new Panel();
	panin.setLayout(new GridLayout(nes, 1));
	// champs is replaced on every build, so its indices always match the parameter indices of the
	// form on screen.
	champs = new Vector();

	try {
	    ListeValeurs ensem = null;
	    if (ensembles.taille() > 0) {
		Panel panen = new Panel();
		panen.setLayout(new FlowLayout(FlowLayout.LEFT));
		panen.add(new Label(titreEnsembles + ":"));
		chxens = new Choice();
		Vector vn = ensembles.noms();
		for (int k = 0; k < vn.size(); k ++) {
		    String n = (String) vn.elementAt(k);
		    chxens.add(n);
		    if (ensem == null) {
			// Le premier ensemble fournit les valeurs initiales
			ensem = (ListeValeurs) ensembles.lire(n);
		    }
		}
		// A remembered selection overrides the first set, both in the chooser and as the source of
		// initial values.
		if (selens != null) {
		    chxens.select(selens);
		    ensem = (ListeValeurs) ensembles.lire(selens);
		}
		// This chooser is the only component registered for item events, so itemStateChanged
		// always concerns a value-set change.
		chxens.addItemListener(this);
		panen.add(chxens);
		panin.add(panen);
	    }

	    for (int i = 0; i < inparams.size(); i ++) {
		ParamIn pin = (ParamIn) inparams.elementAt(i);
		Panel pan1 = new Panel();
		Button boton = null;
		// The "?" button appears only when lireAideParam finds non-empty help text; its command
		// "help" + i lets actionPerformed map it back to this parameter.
		if (verifExistenceAide(pin)) {
		    boton = new Button(Messages.get("?"));
		    boton.addActionListener(this);
		    boton.setActionCommand("help" + i);
		}
	        String titre = pin.titre;
	        if (titre == null) {
                    titre = pin.label;
                }
		if (pin.unit != null) {
	            titre += " (" + pin.unit + ")";
		}
		String valeur = null;

		if (principals != null) {
		    // When rebuilding after a run, the values just read from the form win over any value
		    // set.
		    valeur = principals.lireString(pin.label);
		} else if (ensem != null) {
		    try {
			// A label absent from the value set is ignored here, so the default below can apply.
			valeur = ensem.lireString(pin.label);
		    } catch (SimuException e) {
		    }
		}
		if (valeur == null && pin.defaut != null) {
		    valeur = pin.defaut;
                }


		if ("champ".equals(pin.acquisition)) {
		    pan1.setLayout(new FlowLayout(FlowLayout.LEFT));
		    if (boton != null) {
			pan1.add(boton);
		    }
		    pan1.add(new Label(titre + ":"));
		    TextField textf = new TextField(10);
		    if (valeur != null) {
			textf.setText(valeur);
		    }
		    champs.addElement(textf);
		    pan1.add(textf);
		} else if ("choix".equals(pin.acquisition)) {
		    pan1.setLayout(new FlowLayout(FlowLayout.LEFT));
		    if (boton != null) {
			pan1.add(boton);
		    }
		    pan1.add(new Label(titre + ":"));
		    Choice choix = new Choice();
		    for (int chx = 0; chx < pin.choix.length; chx ++) {
			choix.add(pin.choix[chx]);
		    }
		    if (valeur != null) {
			choix.select(valeur);
		    }
		    champs.addElement(choix);
		    pan1.add(choix);
		} else if ("curseur".equals(pin.acquisition)) {
		    GridBagLayout gbl = new GridBagLayout();
		    GridBagConstraints gbc = new GridBagConstraints();
		    gbc.anchor = GridBagConstraints.NORTHWEST;
		    gbc.gridwidth = GridBagConstraints.REMAINDER;
		    gbc.weightx = 1.0;
		    gbc.weighty = 1.0;
		    pan1.setLayout(gbl);
		    if (boton != null) {
			Panel panb = new Panel();
			panb.add(boton);
			panb.add(new Label(titre + ":"));
			gbl.setConstraints(panb, gbc);
			pan1.add(panb);
		    } else {
			Label lb = new Label(titre + ":");
			gbl.setConstraints(lb, gbc);
			pan1.add(lb);
		    }
		    Panel panc = new Panel();
		    panc.setLayout(new BorderLayout());
		    Canvas can = new Canvas();
		    // A 250-pixel wide, 1-pixel high canvas above the slider gives the slider a minimum
		    // width in the BorderLayout.
		    can.setSize(250, 1);
		    panc.add("North", can);
		    // With maximum 110 and visible amount 10, AWT lets the user reach only 0 to 100.
		    Scrollbar sc = new Scrollbar(Scrollbar.HORIZONTAL,
		     0, 10, 0, 110);
		    final Label labcurseur = new Label();
		    if (valeur != null) {
			// A stored value such as "42.7" becomes slider position 42, while the label still
			// shows the full text until the slider moves.
			sc.setValue(new Double(valeur).intValue());
			labcurseur.setText(" = " + valeur + "  ");
		    } else {
			sc.setValue(0);
			labcurseur.setText(" = 0   ");
		    }
		    sc.addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
			    labcurseur.setText(" = " + Integer.toString(e.getValue()));
			}
		    });
		    panc.add("East", labcurseur);
		    panc.add("Center", sc);
		    champs.addElement(sc);
		    gbl.setConstraints(panc, gbc);
		    pan1.add(panc);
		} else if ("case".equals(pin.acquisition)) {
		    pan1.setLayout(new FlowLayout(FlowLayout.LEFT));
		    if (boton != null) {
			pan1.add(boton);
		    }
		    Checkbox chx = new Checkbox(titre);
		    if (valeur != null) {
		        if ("on".equals(valeur)) {
			    chx.setState(true);
			}
		    }
		    pan1.add(chx);
		    champs.addElement(chx);
		} else {
		    // Unknown acquisition kinds get a null slot so later parameters keep index alignment
		    // with champs; lireChamps then records null for this one.
		    champs.addElement(null);
		}
		panin.add(pan1);
	    }
	} catch (SimuException e) {
	    handleException(e);
	    return null;
	}
	Panel pan = new Panel();
	pan.setLayout(new FlowLayout(FlowLayout.LEFT));

	Vector affichage = params.getAffichage();
	// Before any run noaff is -1 and each display gets its own button; after a run a single rerun
	// button replaces them.
	if (noaff == -1) {
	    for (int i = 0; i < affichage.size(); i ++) {
		Affichage aff = (Affichage) affichage.elementAt(i);
		Button bok = new Button(aff.titre);
		bok.setActionCommand("OK" + i);
		bok.addActionListener(this);
		pan.add(bok);
	    }
	} else {
	    Button rel = new Button(Messages.get("Relancer"));
	    rel.setActionCommand("Relancer");
	    rel.addActionListener(this);
	    pan.add(rel);
	}
	panin.add(pan);

	// Above 15 parameters the form goes in a ScrollPane; initParams and startSimu size it from
	// scrollp. Otherwise it is anchored to the top of a BorderLayout.
	if (inparams.size() > 15) {
	    scrollp = new ScrollPane();
	    /* Au-delà de 15 paramètres, le panneau est placé dans un
	     * ScrollPane. */
	    scrollp.add(panin);
	    panin = new Panel();
	    panin.setLayout(new BorderLayout(0, 0));
	    panin.add("Center", scrollp);
	} else {
	    scrollp = null;
	    Panel panout = new Panel();
	    panout.setLayout(new BorderLayout(0, 0));
	    panout.add("North", panin);
	    panin = panout;
	}
	return panin;
    }

    /**
     * Source of parameter and display lists; setParams sets it to this applet.
     */
    SimuParams params;	// Paramètres de simulation

    /**
     * One component (or null) per input parameter, in inparams order; written by makeInputPanel,
     * read by lireChamps and changerValeurs.
     */
    Vector champs;	/* Valeurs modifiables de paramètres
    			 * d'entrée */
    int noaff;		/* Affichage choisi */
    /**
     * Current display object; kept between reruns and recreated when a display button is pressed.
     */
    TypeAffichage za;	/* Outil d'affichage */
    /**
     * Set by appletDoc; resolved against the document base by lireXML.
     */
    String nomFichierXML = null;	/* Nom du fichier de définition
    					 * des paramètres et de la page HTML */
    XMLTree xmlDoc = null;		// l'arbre xml du fichier
    /**
     * Non-null only while the form is wrapped for scrolling; the layout code tests it to size the
     * pane.
     */
    ScrollPane scrollp = null;

    /**
     * Loads definitions when needed and resets the applet to the bare form. Parameters are read
     * from XML only when none were declared or a document is already held and none was read.
     * Parameters declared in code with a file name only trigger a document load, which supplies
     * help text. On a Reset the document is already held, so nothing is appended twice.
     */
    public void initParams() {
	if (inparams.isEmpty() || xmlDoc != null) {
	    if (xmlDoc == null) {
		lireParametres();
	    }
	} else if (nomFichierXML != null) {
	    lireXML();
	}
	removeAll();
	setParams();
	setLayout(new BorderLayout(0,0));
	noaff = -1;
	za = null;
	Panel panin = makeInputPanel(null);
	if (panin != null) {
	    add("North", panin);
	}
	if (scrollp != null) {
	    // Width is the inner form's preferred width plus the vertical scrollbar width, height the
	    // full applet height.
	    scrollp.setSize(scrollp.getComponent(0).getPreferredSize().width +
	     scrollp.getVScrollbarWidth(), getSize().height);
	    validate();
	    scrollp.invalidate();
	}
	validate();
    }

    /**
     * Walks LISTEPARAMS under the applet root and turns each child element into an input or output
     * parameter, a display or a value set. Parameters and displays are appended in document order.
     * A missing APPLETDOC or LISTEPARAMS is reported on standard error and adds nothing.
     */
    public void lireParametres() {
	if (xmlDoc == null) {
	    lireXML();
	}
	// lireXML has already said why no document was kept.
	if (xmlDoc == null) {
	    return;
	}
	XMLTree appletdoc = null;

	// An APPLET_SIMULAB root is the applet description itself; the other accepted root, DEADOC,
	// holds it in an APPLETDOC child.
	if ("APPLET_SIMULAB".equals(xmlDoc.tag)) {
	    appletdoc = xmlDoc;
	} else {
	    appletdoc = xmlDoc.getNode("APPLETDOC");
	}
	if (appletdoc == null) {
	    System.err.println(Messages.get("sans_appletdoc"));
	} else {
	    XMLTree listep = appletdoc.getNode("LISTEPARAMS");
	    if (listep == null) {
		System.err.println(Messages.get("sans_listeparams"));
	    } else {
		XMLTree parm;
		for (parm = listep.first_child; parm != null; parm = parm.next_brother) {
		    if (parm.tag.equals("PARAMETRE")) {
			ParamIn par = new ParamIn();
			String att;
			if ((att = parm.getAttVal("acquisition")) != null) {
			    par.acquisition = att;
			}
			if ((att = parm.getAttVal("defaut")) != null) {
			    par.defaut = att;
			}
			if ((att = parm.getAttVal("label")) != null) {
			    par.label = att;
			}
			if ((att = parm.getAttVal("titre")) != null) {
			    par.titre = att;
			}
			if ((att = parm.getAttVal("type")) != null) {
			    par.type = att;
			}
			if ((att = parm.getAttVal("unite")) != null) {
			    par.unit = att;
			}
			// In the PARAMETRE form the help text is the element's own text; PARAMETRE_ENTREE
			// takes it from a DESCRIPTION child instead.
			if (parm.val != null && !"".equals(parm.val)) {
			    par.description = parm.val;
			}
			addParamIn(par);
		    }
		    if (parm.tag.equals("PARAMETRE_ENTREE")) {
			ParamIn par = new ParamIn();
			String att;
			if ((att = parm.getAttVal("acquisition")) != null) {
			    par.acquisition = att;
			    if (att.equals("choix")) {
				// Choice values come from the "valeur" attribute of each VALEURS child; a child
				// without one yields an empty entry, so positions are kept.
				XMLTree valeurs = parm.getNode("VALEURS");
				if (valeurs == null) {
				    System.err.println("Erreur: acquisition choix sans élément VALEURS sous PARAMETRE_ENTREE");
				} else {
				    String[] choix =
				     new String[valeurs.getChildrenCount()];
				    for (int i = 0; i < valeurs.getChildrenCount(); i ++) {
					XMLTree vi = valeurs.getChildAt(i);
					String vat;
					if ((vat = vi.getAttVal("valeur")) != null) {
					    choix[i] = vat;
					} else {
					    choix[i] = "";
					}
				    }
				    par.choix = choix;
				}
			    }
			}
			if ((att = parm.getAttVal("defaut")) != null) {
			    par.defaut = att;
			}
			if ((att = parm.getAttVal("label")) != null) {
			    par.label = att;
			}
			if ((att = parm.getAttVal("titre")) != null) {
			    par.titre = att;
			}
			if ((att = parm.getAttVal("type")) != null) {
			    par.type = att;
			}
			if ((att = parm.getAttVal("unite")) != null) {
			    par.unit = att;
			}
			if (parm.getNode("DESCRIPTION") != null) {
			    par.description = parm.getNode("DESCRIPTION").val;
			}

			addParamIn(par);
		    }
		    if (parm.tag.equals("PARAMETRE_SORTIE")) {
			ParamOut par = new ParamOut();
			String att;
			if ((att = parm.getAttVal("label")) != null) {
			    par.label = att;
			}
			if ((att = parm.getAttVal("type")) != null) {
			    par.type = att;
			}
			if ((att = parm.getAttVal("titre")) != null) {
			    par.titre = att;
			}
			if ((att = parm.getAttVal("unite")) != null) {
			    par.unit = att;
			}
			addParamOut(par);
		    }
		    if (parm.tag.equals("AFFICHAGE")) {
			addAffichage(lireAffichage(parm));
		    }
		    if (parm.tag.equals("ENSEMBLE")) {
			// Each child of ENSEMBLE contributes one label/value pair; the set is stored under the
			// element's "titre".
			ListeValeurs principal = new ListeValeurs();
			XMLTree val;
			for (val = parm.first_child; val != null; val = val.next_brother) {
			    principal.ajouterString(val.getAttVal("label"),
			     val.getAttVal("valeur"));
			}
			addEnsemble(parm.getAttVal("titre"), principal);
		    }
		}
	    }
	}
    }

    /**
     * Builds a display from its attributes and parameter-reference lists, then recurses into
     * nested AFFICHAGE children, which become sub-displays at any depth.
     */
    public Affichage lireAffichage(XMLTree parm) {
	Affichage aff = new Affichage();
	parcourirParametreAffichage(parm, aff);
	lireListeRefParams(parm, aff);

	Vector subaff = new Vector();
	XMLTree t;
	for (t = parm.first_child; t != null; t = t.next_brother) {
	    if ("AFFICHAGE".equals(t.tag)) {
		// On peut avoir des sous-affichages
		subaff.addElement(lireAffichage(t));
	    }
	}
        // sousAff is set only when at least one nested display exists.
        if (subaff.size() > 0) {
	    aff.sousAff = new Affichage[subaff.size()];
	    subaff.copyInto(aff.sousAff);
        }
	return aff;
    }

    /**
     * Each LISTEREFPARAMS child becomes one row of output labels, taken from the "nom" attribute
     * of its children. Rows of unequal length are reported but kept. copyInto replaces the
     * preallocated rows, so each row keeps its own length: lists of 2, 2 and 3 names give rows of
     * 2, 2 and 3.
     */
    public void lireListeRefParams(XMLTree arbre, Affichage aff) {
	Vector vlistp = new Vector();
	int nbparam = 0;
	XMLTree ref;

	for (ref = arbre.first_child; ref != null; ref = ref.next_brother) {
	    if ("LISTEREFPARAMS".equals(ref.tag)) {
	        String[] listep = new String[ref.getChildrenCount()];
		XMLTree parm;
		int i;
	        for (i = 0; i < listep.length; i ++) {
		    parm = ref.getChildAt(i);
		    listep[i] = parm.getAttVal("nom");
		}
		vlistp.addElement(listep);
		if (nbparam == 0) {
		    nbparam = listep.length;
	        } else {
		    if (nbparam != listep.length) {
			System.err.println("Erreur: pas le même nombre de références dans toutes les listes de références de paramètres");
		    }
		}
	    }
	}
        if (vlistp.size() > 0) {
	    aff.params = new String[vlistp.size()][nbparam];
	    vlistp.copyInto(aff.params);
        }
    }

    /**
     * Copies each present attribute onto the display and leaves absent ones untouched.
     * Boolean.valueOf gives true only for "true" in any case. A non-integer imgdimx or imgdimy
     * throws NumberFormatException out of this method.
     */
    public void parcourirParametreAffichage(XMLTree arbre, Affichage aff) {
	String att;
	if ((att = arbre.getAttVal("type")) != null) {
	    aff.type = att;
	}
	if ((att = arbre.getAttVal("titre")) != null) {
	    aff.titre = att;
	}
	if ((att = arbre.getAttVal("label")) != null) {
	    aff.label = att;
	}
	if ((att = arbre.getAttVal("xdebut")) != null) {
	    aff.xdebut = att;
	}
	if ((att = arbre.getAttVal("xfin")) != null) {
	    aff.xfin = att;
	}
	if ((att = arbre.getAttVal("ydebut")) != null) {
	    aff.ydebut = att;
	}
	if ((att = arbre.getAttVal("yfin")) != null) {
	    aff.yfin = att;
	}
	if ((att = arbre.getAttVal("xlog")) != null) {
	    aff.xlog = Boolean.valueOf(att);
	}
	if ((att = arbre.getAttVal("ylog")) != null) {
	    aff.ylog = Boolean.valueOf(att);
	}
	if ((att = arbre.getAttVal("fond")) != null) {
	    aff.fond = att;
	}
	if ((att = arbre.getAttVal("xdebutfond")) != null) {
	    aff.xdebutfond = att;
	}
	if ((att = arbre.getAttVal("xfinfond")) != null) {
	    aff.xfinfond = att;
	}
	if ((att = arbre.getAttVal("ydebutfond")) != null) {
	    aff.ydebutfond = att;
	}
	if ((att = arbre.getAttVal("yfinfond")) != null) {
	    aff.yfinfond = att;
	}
	if ((att = arbre.getAttVal("zooming")) != null) {
	    aff.zooming = Boolean.valueOf(att);
	}
	if ((att = arbre.getAttVal("imgdimx")) != null) {
	    aff.imgdimx = Integer.parseInt(att);
	}
	if ((att = arbre.getAttVal("imgdimy")) != null) {
	    aff.imgdimy = Integer.parseInt(att);
	}
	if ((att = arbre.getAttVal("connecter")) != null) {
	    aff.connecter = Boolean.valueOf(att);
	}
	if ((att = arbre.getAttVal("ordreSousAff")) != null) {
	    aff.ordreSousAff = att;
	}
	if ((att = arbre.getAttVal("boucle")) != null) {
	    aff.boucle = Boolean.valueOf(att);
	}
	if ((att = arbre.getAttVal("points")) != null) {
	    aff.points = att;
	}
	if ((att = arbre.getAttVal("couleurs")) != null) {
	    aff.couleurs = Boolean.valueOf(att);
	}
	if ((att = arbre.getAttVal("histogramme")) != null) {
	    aff.histogramme = Boolean.valueOf(att);
	}
	if ((att = arbre.getAttVal("effacer")) != null) {
	    aff.effacer = Boolean.valueOf(att);
	}
	if ((att = arbre.getAttVal("ajuster")) != null) {
	    aff.ajuster = Boolean.valueOf(att);
	}
	if ((att = arbre.getAttVal("recadrer")) != null) {
	    aff.recadrer = Boolean.valueOf(att);
	}
	if ((att = arbre.getAttVal("carre")) != null) {
	    aff.carre = Boolean.valueOf(att);
	}
    }

    /**
     * Dispatches the commands set on this class's buttons. "OK3" selects display 3 and rebuilds
     * everything. "Relancer" reruns with the current display. "Reset" returns to the bare form.
     * "help2" opens help for parameter 2. A running live display is stopped before a rerun or
     * reset.
     */
    public void actionPerformed(ActionEvent e) {
	String cmd = e.getActionCommand();
	if (cmd.startsWith("OK")) {
	    noaff = 0;
	    try {
		// An "OK" suffix that is not a number leaves display 0 selected.
		noaff = Integer.valueOf(cmd.substring(2)).intValue();
	    } catch (NumberFormatException nfe) {
	    }
	    startSimu(true);
	} else if ("Reset".equals(cmd)) {
	    if (za != null && za.estLive()) {
	    	za.stop();
	    }
	    initParams();
	} else if ("Relancer".equals(cmd)) {
	    if (za != null && za.estLive()) {
	    	za.stop();
	    }
	    startSimu(false);
	} else if (cmd.startsWith("help")) {
	    aideParam(Integer.valueOf(cmd.substring(4)).intValue());
	}
    }

    /**
     * Pushes a value set into the form; labels the set lacks leave their component as it is.
     * Components are found by parameter index, so champs must match the current inparams.
     */
    public void changerValeurs(ListeValeurs principals) throws SimuException {
	Vector inparams = params.getInParams();
	for (int i = 0; i < inparams.size(); i ++) {
	    ParamIn pin = (ParamIn) inparams.elementAt(i);
	    String valeur;
	    try {
		valeur = principals.lireString(pin.label);
	    } catch (SimuException e) {
		continue;
	    }
	    Object comp = champs.elementAt(i);
	    if (comp instanceof TextField) {
	 	((TextField) comp).setText(valeur);
	    } else if (comp instanceof Scrollbar) {
		// setValue fires no event: one is sent so the label beside the slider follows.
		Scrollbar sc = (Scrollbar) comp;
		sc.setValue(new Double(valeur).intValue());
		sc.dispatchEvent(new AdjustmentEvent(sc, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
		 AdjustmentEvent.TRACK, sc.getValue()));
	    } else if (comp instanceof Choice) {
		((Choice) comp).select(valeur);
	    } else if (comp instanceof Checkbox) {
		((Checkbox) comp).setState("on".equals(valeur));
	    }
	}
    }

    /**
     * Loads the chosen value set into the form; a lookup failure shows the error screen.
     */
    public void itemStateChanged(ItemEvent e) {
	String nomens = chxens.getSelectedItem();
	try {
	    ListeValeurs luens = (ListeValeurs) ensembles.lire(nomens);
	    changerValeurs(luens);
	} catch (SimuException ex) {
	    handleException(ex);
	}
    }

    /**
     * Logs the message and replaces the whole applet content with it and a reset button, whose
     * command makes actionPerformed rebuild the form.
     */
    public void handleException(SimuException e) {
        System.err.println("SimuException: " + e.getMessage());
        removeAll();
        setLayout(new BorderLayout());
        Label msg = new Label(Messages.get("Erreur") + ": " + e.getMessage());
        add("North", msg);
	Button reset = new Button(Messages.get("Reinitialiser"));
        reset.setActionCommand("Reset");
        reset.addActionListener(this);
        add("South", reset);
        validate();
    }

    /**
     * Reads every form component back into a ListeValeurs keyed by parameter label. Sliders give
     * integer text and checkboxes "on" or "off". Text fields of type "nombre" must parse as a
     * double or a SimuException names the bad text. It also remembers the chosen value set for the
     * next form build.
     */
    public ListeValeurs lireChamps() 
				throws SimuException {
	String valeur = null;
	ListeValeurs principal = new ListeValeurs();
	Vector inparams = params.getInParams();
	for (int i = 0; i < inparams.size(); i ++) {
	    ParamIn pin = (ParamIn) inparams.elementAt(i);
	    valeur = null;
	    if (champs.elementAt(i) instanceof TextField) {
	    	valeur = ((TextField) champs.elementAt(i)).getText();
		if ("nombre".equals(pin.type)) {
	            try {
		        Double.parseDouble(valeur);
		    } catch (NumberFormatException nfe) {
		        throw new SimuException(valeur + " " + Messages.get("pas_un_nombre"));
		    }
		}
	    } else if (champs.elementAt(i) instanceof Choice) {
		valeur = ((Choice) champs.elementAt(i)).getSelectedItem();
	    } else if (champs.elementAt(i) instanceof Scrollbar) {
		valeur = Integer.toString(((Scrollbar) champs.elementAt(i)).getValue());
	    } else if (champs.elementAt(i) instanceof Checkbox) {
		if (((Checkbox) champs.elementAt(i)).getState()) {
		    valeur = "on";
		} else {
		    valeur = "off";
		}
	    }
	    principal.ajouterString(pin.label, valeur);
	}
	if (chxens != null) {
	    selens = chxens.getSelectedItem(); 
	}
	return principal;
    }

    /**
     * Reports on standard error each label referenced by the display or any sub-display that
     * matches no output parameter; it never stops the run.
     */
    protected void verifParametres(Affichage aff, Vector outparams) {
	if (aff.params != null) {
	    for (int i = 0; i < aff.params.length; i ++) {
		for (int j = 0; j < aff.params[i].length; j ++) {
		    String label = aff.params[i][j];
		    boolean trouve = false;
		    for (int k = 0; k < outparams.size(); k ++) {
			if (label != null && label.equals(
	    	    	 ((ParamOut) outparams.elementAt(k)).label)) {
			    trouve = true;
			}
		    }
		    if (!trouve) {
	    		System.err.println(Messages.get("parametre_affichage") + 
		     " " + label + " " + Messages.get("pas_declare"));
	    	    }
		}
	    }
	}
	if (aff.sousAff != null) {
	    for (int i = 0; i < aff.sousAff.length; i ++) {
		verifParametres(aff.sousAff[i], outparams);
	    }
	}
    }

    /**
     * Runs the selected display. With all set it checks references, rebuilds the form with the
     * values just read, creates a new display object and adds its panel and a reset button.
     * Without it the layout and display object are kept and only the values are redrawn. noaff
     * must already index affichages.
     */
    public void startSimu(boolean all) {
	Panel panin = null;
	ListeValeurs principal = null;
	try {
	    principal = lireChamps();
	} catch (SimuException e) {
	    handleException(e);
	    return;
	}

	Vector outparams = params.getOutParams();
	Affichage affich = (Affichage) params.getAffichage().elementAt(noaff);

	if (all) {
	    verifParametres(affich, outparams);

	    // Because noaff is no longer -1, the rebuilt form shows the rerun button instead of the
	    // display buttons.
	    panin = makeInputPanel(principal);
	    removeAll();
	    setLayout(new BorderLayout());
	    add("West", panin);
	}

	try {
	    if (affich == null) {
	    	throw new SimuException(Messages.get("affichage_non_defini"));
	    }

	    if (all || za == null) {
        	za = creationTypeAffichage(affich, false);
	    }
	    Chronos chrono = null;
	    // Live displays get a fresh Chronos on every run, primed with the current values before
	    // drawing.
	    if (za.estLive()) {
		chrono = new Chronos(this, za, affich.boucle);
		za.setChronos(chrono);
		chrono.initCalculLive(principal);
	    }
	    if (all) {
		Panel panan = za.initPanel(outparams);
		add("Center", panan);
	    }
	    za.affiche(principal, outparams);
	} catch (SimuException e) {
	    handleException(e);
	    return;
	}
	if (all) {
	    Button reset = new Button(Messages.get("Reinitialiser"));
	    reset.setActionCommand("Reset");
	    reset.addActionListener(this);
	    add("South", reset);
	    if (scrollp != null) {
	        scrollp.setSize(scrollp.getComponent(0).getPreferredSize().width +
	         scrollp.getVScrollbarWidth(), getSize().height - reset.getSize().height);
		validate();
		scrollp.invalidate();
	    } 
	    validate();
	}
    }

    /**
     * Maps the display's type string to a display class: "image" and "imagestatique" share
     * AffImage and differ only in the last flag. Any other type, including null, raises a
     * SimuException naming it.
     */
    public TypeAffichage creationTypeAffichage(Affichage affich, boolean sousaff)
						throws SimuException {
	TypeAffichage za;
	if ("plotlive".equals(affich.type)) {
            za = new AffPlotLive(this, affich, sousaff);
        } else if ("plot".equals(affich.type)) {
            za = new AffPlot(this, affich, sousaff);
        } else if ("tableau".equals(affich.type)) {
            za = new AffPlotTab(this, affich, sousaff);
        } else if ("image".equals(affich.type)) {
            za = new AffImage(this, affich, sousaff, true);
        } else if ("imagestatique".equals(affich.type)) {
            za = new AffImage(this, affich, sousaff, false);
        } else if ("multiplot".equals(affich.type)) {
            za = new AffMulti(this, affich, sousaff);
        } else {
            throw new SimuException(Messages.get("affichage_inconnu") + ": " + affich.type);
        }
	return za;
    }

    /**
     * Gives the x and y axis titles from the first two labels of the first reference row; a label
     * whose output parameter has a titre takes that title. With row {"t","x"} and output "x"
     * titled "Position" the result is {"t","Position"}. It returns null when the display or its
     * references are absent.
     */
    public static String[] titresAxes(Affichage aff, Vector outparams) {
	if (aff == null) {
	    return null;
	}
	if (aff.params == null) {
	    return null;
	}
	String titrex = null;
	String titrey = null;
	String labelx = aff.params[0][0];
	String labely = aff.params[0][1];
	titrex = labelx;
	titrey = labely;
	for (int i = 0; i < outparams.size(); i ++) {
	    ParamOut param = (ParamOut) outparams.elementAt(i);
	    if (labelx.equals(param.label) && param.titre != null) {
		titrex = param.titre;
	    }
	    if (labely.equals(param.label) && param.titre != null) {
		titrey = param.titre;
	    }
	}
	String[] titres = new String[2];
	titres[0] = titrex;
	titres[1] = titrey;
	return titres;
    }

    /**
     * Read-only help window; the OK button or closing the window hides and disposes of it.
     */
    static class InfoWindow extends Frame implements ActionListener {
        private final SimuApplet applet;

        public InfoWindow(SimuApplet a, String titre, String aide) {
	    super(titre);
	    applet = a;
	    setLayout(new BorderLayout());
	    // Help longer than 200 characters gets 10 text rows instead of 5.
	    int nb = 5;
	    if (aide.length() > 200) {
		nb = 10;
	    }
	    TextArea ta = new TextArea(aide, nb, 60, TextArea.SCROLLBARS_VERTICAL_ONLY);
	    ta.setEditable(false);
	    add("Center", ta);
	    Button ok = new Button(Messages.get("OK"));
	    ok.addActionListener(this);
	    Panel pan = new Panel();
	    pan.add(ok);
	    add("South", pan);

	    pack();

	    addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    setVisible(false);
		    dispose();
		}
	    });
	}

	public void actionPerformed(ActionEvent e) {
	    setVisible(false);
	    dispose();
	}
    }

    /**
     * Returns the parameter's help, searching LISTEPARAMS only when none is cached. When several
     * elements share the label, the last one wins. A found text is stored in description, so later
     * calls and the button check skip the search.
     */
    protected String lireAideParam(ParamIn pin) {
	if (pin.description != null) {
	    return pin.description;
	}
	if (xmlDoc == null) {
	    return null;
	}
	String aide = null;
	XMLTree appletdoc = null;

	if ("APPLET_SIMULAB".equals(xmlDoc.tag)) {
	    appletdoc = xmlDoc;
	} else {
	    appletdoc = xmlDoc.getNode("APPLETDOC");
	}
	if (appletdoc == null) {
	    System.err.println(Messages.get("sans_appletdoc"));
	} else {
	    XMLTree listep = appletdoc.getNode("LISTEPARAMS");
	    if (listep == null) {
		System.err.println(Messages.get("sans_listeparams"));
	    } else {
		XMLTree parm;
		for (parm = listep.first_child; parm != null; parm = parm.next_brother) {
		    if (parm.tag.equals("PARAMETRE")) {
			if (parm.getAttVal("label").equals(pin.label)) {
			    aide = parm.val;
			}
		    } else if (parm.tag.equals("PARAMETRE_ENTREE")) {
			if (parm.getAttVal("label").equals(pin.label)) {
			    if (parm.getNode("DESCRIPTION") != null) {
				aide = parm.getNode("DESCRIPTION").val;
			    }
			}
		    }
		}
	    }
	}
	if (aide != null) {
	    pin.description = aide;
	}
	return aide;
    }

    /**
     * Opens the help window for parameter n, the index carried by the "help" command. It loads the
     * document first if needed and only logs when no help exists.
     */
    public void aideParam(int n) {
	if (xmlDoc == null) {
	    lireXML();
	}
	ParamIn pin = (ParamIn) params.getInParams().elementAt(n);
	String label = pin.label;
	String aide = lireAideParam(pin);
	if (aide == null) {
	    System.err.println(Messages.get("sans_parametre") + " '" + label + 
	     "' " + Messages.get("dans_xml"));
	}
	Frame aw;
	if (aide != null) {
	    aw = new InfoWindow(this, Messages.get("parametre") + " " + label, aide);
	    Point loc = getLocationOnScreen();
	    // The window opens 50 pixels right of and below the applet's top-left corner on screen.
	    aw.setLocation(loc.x + 50, loc.y + 50);
	    aw.setVisible(true);
	}
    }

    /**
     * True only for non-null, non-empty help, which decides whether the form shows a "?" button.
     */
    protected boolean verifExistenceAide(ParamIn pin) {
	String aide = lireAideParam(pin);
	return !(aide == null || "".equals(aide));
    }

    // Méthodes d'utilisation
    public static double getDouble(String s) {
        // Unboxes the parsed value; text that is not a number throws NumberFormatException.
        return new Double(s);
    }

    // Fonction de dormir
    public void dormir(long nbms) {
	 // An interrupt ends the pause early instead of being lost.
	 try {
	     Thread.sleep(nbms);
	 } catch (InterruptedException e) {
	     // The interrupt is kept for the thread's owner.
	     Thread.currentThread().interrupt();
	 }
    }

    // Gestionnaires de paramètres
    public Vector getInParams() {
	return inparams;
    }

    public Vector getOutParams() {
	return outparams;
    }

    public Vector getAffichage() {
	return affichages;
    }

    /**
     * Searches top-level displays first, then their direct sub-displays; deeper nesting is not
     * searched, and a null or unknown label gives null.
     */
    public Affichage getAffichage(String label) {
	if (label == null) {
	    return null;
	}
	for (int i = 0; i < affichages.size(); i ++) {
	    if (label.equals(((Affichage) affichages.elementAt(i)).label)) {
		return ((Affichage) affichages.elementAt(i));
	    }
	}
	for (int i = 0; i < affichages.size(); i ++) {
	    Affichage aff = (Affichage) affichages.elementAt(i);
	    if (aff.sousAff != null) {
		for (int j = 0; j < aff.sousAff.length; j ++) {
		    if (label.equals(aff.sousAff[j].label)) {
			return (aff.sousAff[j]);
		    }
		}
	    }
	}
	return null;
    }

    /**
     * Null until a display button has been pressed, since initParams resets noaff to -1.
     */
    public Affichage getAffichageChoisi() {
	if (noaff == -1) {
	    return null;
	}
	return (Affichage) affichages.elementAt(noaff);
    }

    /**
     * Appends through getInParams, so a subclass overriding the getter redirects additions too.
     */
    public void addParamIn(ParamIn pin) {
	getInParams().addElement(pin);
    }

    public void addParamOut(ParamOut pin) {
	getOutParams().addElement(pin);
    }

    public void addAffichage(Affichage aff) {
	getAffichage().addElement(aff);
    }

    /**
     * Stores the set under its title; the title becomes the entry shown in the chooser.
     */
    public void addEnsemble(String nom, ListeValeurs principal) {
	ensembles.ajouter(nom, principal);
    }

    public void setTitreEnsembles(String titreens) {
	titreEnsembles = titreens;
    }
    // Définition des paramètres
    public void appletDoc(String nom) {
	nomFichierXML = nom;
    }

    /**
     * Loads the definition file named by appletDoc, resolved against the page's document base. If
     * the URL cannot be opened, a class-loader resource of the same name is tried. Only a DEADOC
     * or APPLET_SIMULAB root is kept in xmlDoc; any other failure is logged and xmlDoc is left
     * unchanged.
     */
    public void lireXML() {
	XMLTree root = new XMLTree(null, "", null, "");
	InputStream is = null;
	URL docBase = null;
	try {
	    // Without an applet stub this call can throw, so any exception ends the load.
	    docBase = getDocumentBase();
        } catch (Exception getuex) {
	    System.err.println("Erreur: getDocumentBase() déconne !");
	    return;
	} 
	URL url = null;
	try {
	    url = new URL(docBase, nomFichierXML);
	} catch (MalformedURLException mue) {
	    System.err.println("MalformedURLException: " + mue.getMessage());
	    return;
	}
	try {
	    is = url.openStream();
	} catch (IOException ioe) {
	    is = getClass().getClassLoader().getResourceAsStream(nomFichierXML);
	    if (is == null) {
		System.err.println(Messages.get("ressource_introuvable") + ": " + nomFichierXML);
		return;
	    }
	}
	// The parser fills root in place; its second argument sends its output to standard output.
	Parser_XML parser = new Parser_XML(is, System.out, root);
	parser.parse(0);
	if ("DEADOC".equals(root.tag) || "APPLET_SIMULAB".equals(root.tag)) {
	    xmlDoc = root;
	} else {
	    System.err.println(Messages.get("mauvais_xml"));
	}
    }

    /**
     * Default no-op hook run before live computation; subclasses with live displays may override
     * it.
     */
    public void initCalculLive(ListeValeurs principal) throws SimuException {
    }

    /**
     * Throws unless a subclass overrides it, so a live display run without an implementation ends
     * in a SimuException.
     */
    public ListeValeurs calculLive()
				throws SimuException {
	throw new SimuException(Messages.get("calculLive_necessaire"));
    }

    /**
     * Default computation that always throws; a concrete simulation overrides it to map input
     * values to output values.
     */
    public ListeValeurs calcul(ListeValeurs principal)
				throws SimuException {
	throw new SimuException(Messages.get("calcul_necessaire"));
    }

}
