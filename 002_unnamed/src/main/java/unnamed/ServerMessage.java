/*
 * Builds one parsed server message from response lines. The first non-empty line is matched by
 * prefix against messageTypes to fix messageType. addLine then sends that line and any later lines
 * to a parser for that type, which fills the public fields and usually sets complete after one
 * line. CreateWindowType and the old ':' window syntax span several lines until END_OF_FIELDS.
 * Each new instance takes lastWindowName, lastGridPath and the windowTypes cache from the previous
 * message, so messages must be built in arrival order. Any exception while parsing ends the
 * message with type -1.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Parses a message from the servers, one line at a time.  Entries
 * marked 'OLD-SYNTAX' belong to the older message syntax.
 */
public class ServerMessage {
  /**
   * 0 until the first line is classified, and -1 after an unrecognized line or a failed parse.
   * Otherwise it holds the code from messageTypes; addLine may later change it to 6 or
   * endResponseCode.
   */
  public int messageType = 0;
  public boolean complete = false;
  /**
   * Codes from 39 up that addLine compares against. endResponseCode has no prefix in the table and
   * is only assigned when a "::END" message's line is exactly "::ENDRESPONSE".
   */
  public static int fpErrCode = 39;
  public static int swdsCode = 40;
  public static int showWorkDialogCode = 41;
  public static int closeWorkDialogCode = 42;
  public static int showErrorDialogCode = 43;
  public static int endResponseCode = 44;
  public static int authExpiredCode = 45;
  public static int secureCode = 46;
  public static int cdaCode = 47;
  public static int awiCode = 48;
  public static int awaiCode = 49;
  public static int dlhiCode = 50;
  public static int awpCode = 51;
  public static int awbtfCode = 52;
  public static int dlsiCode = 53;

  // Line prefixes and the message types they start
  public static Object[][] messageTypes = {
      {"YES:ServerError", new Integer(19)},
      {"NO:ServerError", new Integer(19)},
      {"YES:", new Integer(1)},
      {"NO:", new Integer(1)},
      {"Y:ServerError", new Integer(19)},
      {"N:ServerError", new Integer(19)},
      {"Y:", new Integer(1)}, // OLD-SYNTAX
      {"N:", new Integer(1)},
      {"ShowDocument:", new Integer(21)},
      {"OpenDialog:", new Integer(22)},
      {"SendFile:", new Integer(23)},
      {"::END", new Integer(17)},
      {"CreateWindow:", new Integer(6)}, // OLD-SYNTAX
      {"CreateWindowType:", new Integer(20)},
      {"CreatePage:", new Integer(24)},
      {"DestroyWindow:", new Integer(7)},
      {":", new Integer(18)}, // OLD-SYNTAX
      {"SUSPEND", new Integer(9)},
      {"PERSIST", new Integer(10)},
      {"EXIT", new Integer(11)},
      {"Droplet: 1.0", new Integer(14)}, // OLD-SYNTAX
      {"InstanceName:", new Integer(15)},
      {"SessionId:", new Integer(25)},
      {"ServerError", new Integer(19)}, // OLD-SYNTAX
      {"Droplet", new Integer(26)},
      {"Compat", new Integer(27)}, // OLD-SYNTAX
      {"Form", new Integer(28)},
      {"Protocol", new Integer(29)},
      {"PT", new Integer(30)}, // OLD-SYNTAX
      {"DSVT", new Integer(31)},
      {"DVT", new Integer(32)},
      {"AREQ", new Integer(33)},
      {"ATKT", new Integer(34)},
      {"DM:", new Integer(35)},
      {"AURL:", new Integer(36)},
      {"SvUrl:", new Integer(37)},
      {"Print:", new Integer(38)},
      {"FPERR", new Integer(fpErrCode)},
      {"SWDS", new Integer(swdsCode)},
      {"ShWrkDlg", new Integer(showWorkDialogCode)},
      {"ClWrkDlg", new Integer(closeWorkDialogCode)},
      {"ShErrDlg", new Integer(showErrorDialogCode)},
      {"AuthExpr", new Integer(authExpiredCode)},
      {"SECURE", new Integer(secureCode)},
      {"CDA:", new Integer(cdaCode)},
      {"AWI:", new Integer(awiCode)},
      {"AWAI:", new Integer(awaiCode)},
      {"DLHI:", new Integer(dlhiCode)},
      {"AWP:", new Integer(awpCode)},
      {"AWBTF:", new Integer(awbtfCode)},
      {"DLSI:", new Integer(dlsiCode)},
      {"DRIP:", new Integer(54)},
      {"DCHOK:", new Integer(55)},
      {"SCHOK:", new Integer(56)},
      {"DLCPS:", new Integer(57)},
      {"LgCxt:", new Integer(58)},
      {"StDrp:", new Integer(59)}
    };

  /**
   * Counts non-empty lines, including one rejected after completion. addLine uses it to spot the
   * header line of multi-line messages.
   */
  public int lineCount;
  public String lastLine;
  /**
   * Carried across messages so that grid updates can leave out the window name or give a path
   * relative to the last absolute one.
   */
  public String lastWindowName = "";
  public String lastGridPath = "";

  // ///////////////////////////////////////////////////////////////////////////
  // GridMessages
  public boolean success;

  public String windowName;
  public String gridPath;
  public String gridName;
  public String gridData;

  // CreateWindow metadata
  public String windowTitle;
  public String compat;
  public int x;
  public int y;
  public int width;
  public int height;

  // CreatePage
  public String pageTarget;

  // InstanceName / SessionId and SendFile
  public String instanceId;
  public String serverPath;

  // Droplet and protocol version
  public String formName;
  public int protocolVersion;
  /**
   * Stays -1 until a PT line is parsed.
   */
  public int pt = -1;

  public int port;
  public int dropletVersion;
  public String dsvt;
  public String dvt;

  // Document Metadata
  public String dmName;
  public String dmValue;
  public String aurl;
  public String svUrl;
  /**
   * Stays null when the decoded text is not a valid URL.
   */
  public URL documentUrl;
  public URL secondaryUrl;

  // Dialog Value(s)
  public String dialogTitle;

  // Error Dialog values
  public String dialogMessage;
  public boolean hasMsgBox = false;

  public String printTarget;

  // ///////////////////////////////////////////////////////////////////////////
  // ShowWorkDialog values
  public boolean showFlag = false;

  // ///////////////////////////////////////////////////////////////////////////
  // Arguments of fixed-arity messages
  public Vector args;

  // ///////////////////////////////////////////////////////////////////////////
  // WindowType Messages

  // During Parsing of CreateWindowType
  public ComponentList windowFields;
  /**
   * Raw CreateWindowType field lines, each followed by '\n'. registerWindow hands this text to the
   * context so that later instances can rebuild the type.
   */
  public StringBuffer fieldBuffer;
  public String windowTypeName;

  // Cached window type definitions, by name
  public Dictionary windowTypes;

  /** @return if the request is complete */
  public boolean isComplete() {
    return complete;
  }

  /**
   * True only before any non-empty line has been added.
   */
  public boolean isFirstLine() {
    if (lineCount == 0) {
      return true;
    } else {
      return false;
    }
  }

  public int getState() {
    return messageType;
  }

  public String getServerPath() {
    return serverPath;
  }

  public String getInstanceId() {
    return instanceId;
  }

  public int getPort() {
    return port;
  }

  public String getDialogKey() {
    return dialogKey;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public String getWindowName() {
    return windowName;
  }

  public String getPageTarget() {
    return pageTarget;
  }

  public String getWindowTitle() {
    return windowTitle;
  }

  public String getCompat() {
    return compat;
  }

  public String getGridPath() {
    return gridPath;
  }

  public String getGridName() {
    return gridName;
  }

  public String getGridData() {
    return gridData;
  }

  public boolean isSuccess() {
    return success;
  }

  public String getInstanceIdCopy() {
    return instanceId;
  }

  public String getDialogMessage() {
    return dialogMessage;
  }

  /**
   * Set by ShowDocument and SvUrl lines; null when the URL was malformed.
   */
  public URL getTargetUrl() {
    return targetUrl;
  }

  public String getShowDocTarget() {
    return showDocTarget;
  }

  public ComponentList getWindowFields() {
    return windowFields;
  }

  public String getFormName() {
    return formName;
  }

  public int getProtocolVersion() {
    return protocolVersion;
  }

  public int getPt() {
    return pt;
  }

  public int getDropletVersion() {
    return dropletVersion;
  }

  public String getDsvt() {
    return dsvt;
  }

  public String getDvt() {
    return dvt;
  }

  public String getDmName() {
    return dmName;
  }

  public String getDmValue() {
    return dmValue;
  }

  public String getAurl() {
    return aurl;
  }

  public String getAurlCopy() {
    return aurl;
  }

  public String getAurlCopy2() {
    return aurl;
  }

  public String getSvUrl() {
    return svUrl;
  }

  public URL getDocumentUrl() {
    return documentUrl;
  }

  public URL getSecondaryUrl() {
    return secondaryUrl;
  }

  public String getPrintTarget() {
    return printTarget;
  }

  /**
   * Decimal value from a SECURE line.
   */
  public int getSequence() {
    return sequence;
  }

  /**
   * The windowTypes Dictionary is shared by reference with lastMsg, so a type registered in one
   * message is visible to every later one. The cache is rebuilt from the context only when none is
   * inherited.
   */
  public ServerMessage(DropletApp context, ServerMessage lastMsg) {
    this.context = context;

    if (lastMsg != null) {
      // carry over state from the last message
      lastWindowName = lastMsg.lastWindowName;
      lastGridPath = lastMsg.lastGridPath;

      windowTypes = lastMsg.windowTypes;
    }
    if (windowTypes == null) {
      windowTypes = new Hashtable();
      loadWindowTypes();
    }
  }

  public String toString() {
    // lastLine is the first line of the message, because it is set only while messageType is still
    // 0.
    return super.toString() + " " + lastLine;
  }

  // ///////////////////////////////////////////////////////////////////////////
  // WindowType Caching
  private void loadWindowTypes() {
    // With no context the cache stays empty.
    if (context == null) {
      return;
    }

    Hashtable cached = context.getCachedWindowTypes();

    for (Enumeration e = cached.keys(); e.hasMoreElements();) {
      String winName = (String) e.nextElement();
      // Each cached entry is a String array whose element 1 holds the field text saved by
      // registerWindow.
      String[] splits = (String[]) cached.get(winName);

      windowTypes.put(winName, parseWindowType(splits[1]));
    }
  }

  /**
   * An empty definition gives an empty list. Each stored field line ends in '\n', and the loop
   * stops before the last split piece. Fields are added with the escape flag true, not with the
   * event log's setting.
   */
  private ComponentList parseWindowType(String windowType) {
    ComponentList comps = new ComponentList();

    if (!windowType.equals("")) {
      String[] fields = StringUtil.split(windowType, '\n');

      for (int i = 0; i < fields.length - 1; i++) {
        comps.add(fields[i], true);
      }

      return comps;

    } else {
      return comps;
    }
  }

  /** @see #loadWindowTypes */
  public void registerWindow(String windowType, ComponentList list, String str) {
    // Updates the in-memory cache and saves the raw field text in the context, where
    // loadWindowTypes reads it back.
    windowTypes.put(windowType, list);

    context.setWindowType(windowType, str);
  }

  // ///////////////////////////////////////////////////////////////////////////
  // Parsing Methods

  public void addLine(String line) {
    // Null and empty lines are ignored and are not counted.
    if (line == null) {
      return;
    }

    if (line.equals("")) {
      return;
    }

    lineCount++;

    try {
      if (isComplete()) {
        System.out
            .println("ERROR: Adding a line to a completed message.  [" + line
                + "]");
        return;
      }

      // Only the first line classifies the message; later lines keep the same type.
      if (messageType == 0) {
        messageType = lookupType(line);
        this.lastLine = line;
      }

      if ((messageType == 1) || (messageType == 2)) {
        parseGridUpdate(line);
        return;
      }

      if (messageType == 15) {
        parseInstanceName(line);
        return;
      }

      if (messageType == 25) {
        parseSessionId(line);
        return;
      }

      if (messageType == 28) {
        parseForm(line);
        return;
      }

      if (messageType == 29) {
        parseProtocol(line);
        return;
      }

      if (messageType == 7) {
        parseDestroyWindow(line);
        return;
      }

      if (messageType == 19) {
        parseErrorDialog(line);
        return;
      }

      if (messageType == 21) {
        parseShowDocument(line);
        return;
      }

      if (messageType == 22) {
        parseOpenDialog(line);
        return;
      }

      if (messageType == 23) {
        parseSendFile(line);
        return;
      }

      if (messageType == 24) {
        parseCreatePage(line);
        return;
      }

      // The CreateWindow message is complete after its single line.
      if (messageType == 6) {
        parseCreateWindow(line, false);
        complete = true; // Old-Syntax
        return;
      }

      if (messageType == 33) {
        parseDm(line);
        return;
      }

      if (messageType == 34) {
        parseAurl(line);
        return;
      }

      if (messageType == 35) {
        parseSvUrl(line);
        return;
      }

      if (messageType == 36) {
        parseDocumentUrls(line);
        return;
      }

      // For a header such as "CreateWindowType:Login", the name is "Login". Later lines are
      // collected as fields until END_OF_FIELDS, which registers the type. The header must be the
      // message's first line.
      if (messageType == 20) {
        if (lineCount == 1) {
          windowFields = new ComponentList();
          fieldBuffer = new StringBuffer();
          windowTypeName = StringUtil.split(line, ':')[1];
          return;
        } else if (line.equals("END_OF_FIELDS")) {
          complete = true;

          registerWindow(windowTypeName, windowFields, fieldBuffer.toString());
          return;
        } else {
          windowFields.add(line, this.context.getEventLog().isEscapeEnabled());

          fieldBuffer.append(line + "\n");
          return;
        }
      }

      // In the old syntax, the first line (which starts with ':') itself becomes the first field
      // of a fixed MainWindow. At END_OF_FIELDS the type becomes 6, so consumers handle it like
      // CreateWindow.
      if (messageType == 18) {
        if (lineCount == 1) {
          parseCreateWindow(line, true);
          return;
        }

        if (line.equals("END_OF_FIELDS")) {
          complete = true;
          messageType = 6;
          return;
        }

        windowFields.add(line, this.context.getEventLog().isEscapeEnabled());
        return;
      }

      if (messageType == 27) {
        parseCompat(line);
        return;
      }

      if (messageType == 30) {
        parsePt(line);
        return;
      }

      if (messageType == 26) {
        parseDroplet(line);
        return;
      }

      if (messageType == 31) {
        parseDsvt(line);
        return;
      }

      if (messageType == 32) {
        parseDvt(line);
        return;
      }

      if (messageType == 37) {
        parseSvUrlLine(line);
        return;
      }

      if (messageType == 38) {
        parsePrintLine(line);
        return;
      }

      if (fpErrCode == messageType) {
        parsePrint(line);
        return;
      }

      if (swdsCode == messageType) {
        parseDialogValues(line);
        return;
      }

      if (showWorkDialogCode == messageType) {
        parseDialogValues(line);
        return;
      }

      if (showErrorDialogCode == messageType) {
        parseDialogMessage(line);
        return;
      }

      // Any "::END" line completes the message; only "::ENDRESPONSE" changes the type to
      // endResponseCode.
      if (messageType == 17) {
        complete = true;
        if (!line.equals("::ENDRESPONSE")) {
        } else {
          messageType = endResponseCode;
        }
        return;
      }

      if (authExpiredCode == messageType) {
        parseAuthExpr(line);
        return;
      }

      if (secureCode == messageType) {
        parseSecure(line);
        return;
      }

      if (cdaCode == messageType) {
        parseCdaArgs(line);
        return;
      }

      if (awiCode == messageType) {
        parseAwiArgs(line);
        return;
      }

      if (awaiCode == messageType) {
        parseAwaiArgs(line);
        return;
      }

      if (dlhiCode == messageType) {
        parseDlhiArgs(line);
        return;
      }

      if (awpCode == messageType) {
        parseAwpArgs(line);
        return;
      }

      if (awbtfCode == messageType) {
        parseAwbtfArgs(line);
        return;
      }

      if (dlsiCode == messageType) {
        parseDlsiArgs(line);
        return;
      }

      // Codes 54 to 57 expect two arguments and 59 expects six; a wrong count sets the type to -1.
      if (messageType == 54) {
        parseArgs(line, 2);
        return;
      }

      if (messageType == 55) {
        parseArgs(line, 2);
        return;
      }

      if (messageType == 56) {
        parseArgs(line, 2);
        return;
      }

      if (messageType == 57) {
        parseArgs(line, 2);
        return;
      }

      if (messageType == 58) {
        parseLgCxt(line);
        return;
      }

      if (messageType == 59) {
        parseArgs(line, 6);
        return;
      }

      // Types with no branch, such as SUSPEND, PERSIST, EXIT and the -1 from lookupType, complete
      // after one line with no fields set.
      complete = true;
    } catch (Exception e) {
      // A missing piece or a non-numeric field ends the message here with type -1.
      complete = true;
      messageType = -1;
      System.out.println("Exception parsing: " + line);
      e.printStackTrace();
    }
  }

  // Joins items from startPos on, separated by ch
  public static String joinFrom(String[] items, char ch, int startPos) {
    // Rebuilds the text that split broke apart. For example, {"A","b","c"} with ':' from 1 gives
    // "b:c", and a start past the end gives "".
    if (items.length <= startPos)
      return "";
    String res = items[startPos];

    for (int i = startPos + 1; i < items.length; i++)
      res += (ch + items[i]);
    return res;
  }

  private void parseInstanceName(String line) {
    complete = true;

    String[] splits = StringUtil.split(line, ':');

    // Keeps everything after the first ':', so "InstanceName:ab:cd" gives "ab:cd".
    instanceId = joinFrom(splits, ':', 1);
  }

  // SessionId is Synonymous with InstanceName
  private void parseSessionId(String line) {
    complete = true;

    String[] splits = StringUtil.split(line, ':');

    instanceId = joinFrom(splits, ':', 1);
  }

  public String showDocTarget;

  public URL targetUrl;
  public String dialogKey;
  public int sequence;

  public DropletApp context;

  private void parseShowDocument(String line) {
    complete = true;

    String[] splits = StringUtil.split(line, ':');

    showDocTarget = splits[1];
    String urlStr = joinFrom(splits, ':', 2);

    try {
      targetUrl = new URL(urlStr);
    } catch (MalformedURLException merl) {
      // The message stays complete but is marked invalid.
      messageType = -1;

      System.out.println("Error: Malformed URL: " + urlStr);
    }
  }

  private void parseOpenDialog(String line) {
    complete = true;

    String[] splits = StringUtil.split(line, ':');

    windowName = joinFrom(splits, ':', 1);
  }

  private void parseSendFile(String line) {
    complete = true;

    // Format is SendFile:window:path:port,key. For example, "SendFile:W1:/f:8080,k1" gives port
    // 8080 and dialogKey "k1", so the path cannot contain ':'.
    String[] splits = StringUtil.split(line, ':');

    windowName = splits[1];
    serverPath = splits[2];

    String[] portSplits = StringUtil.split(splits[3], ',');

    port = Integer.parseInt(portSplits[0]);
    dialogKey = portSplits[1];
  }

  private void parseErrorDialog(String line) {
    complete = true;

    // The line is unescaped with the event log's encoding before splitting.
    // "X:MsgBox:Title:Some:text" gives title "Title" and message "Some:text"; any other shape
    // gives everything after the first ':'.
    String[] splits =
        StringUtil.split(StringUtil.unescape(line, context.getEventLog()
            .getEncoding()), ':');

    if ((splits.length >= 4) && splits[1].equals("MsgBox")) {
      dialogMessage = joinFrom(splits, ':', 3);
      dialogTitle = splits[2];
      hasMsgBox = true;
    } else {
      dialogMessage = joinFrom(splits, ':', 1);
    }
  }

  private void parseGridUpdate(String line) {
    complete = true;

    // Format is flag:window:path:name:data, and data keeps any further colons.
    String[] splits = StringUtil.split(line, ':');

    String type = splits[0];
    if ((type.length() > 0) && (type.charAt(0) == 'N')) {
      success = false;
    } else {
      success = true;
    }

    windowName = splits[1];
    // An empty window name reuses the previous one.
    if (windowName.equals("")) {
      windowName = lastWindowName;
    } else {
      lastWindowName = windowName;
    }

    gridPath = splits[2];
    // A path starting with '/' is resolved against the part of lastGridPath before its last '/'.
    // Only absolute paths update lastGridPath, so several relative updates in a row all resolve
    // against the same base.
    if (gridPath.startsWith("/")) {
      // This grid is at the same level as the one above...
      int found = lastGridPath.lastIndexOf('/');
      if (found == -1) {
        System.out
            .println("ERROR: Grid update has no preceding one:" + gridPath);
      } else {
        String parent = StringUtil.substring(lastGridPath, 0, found - 1);
        gridPath = parent + gridPath;
      }
    } else {
      lastGridPath = gridPath;
    }

    gridName = splits[3];
    gridData = joinFrom(splits, ':', 4);
  }

  private void parseDestroyWindow(String line) {
    complete = true;

    String[] splits = StringUtil.split(line, ':');

    windowName = splits[1];
  }

  private void parseCreateWindow(String line, boolean oldStyle) {
    windowFields = new ComponentList();

    // The old style uses a fixed window name and title, centred position (-1), the application's
    // size, and the line itself as the first field.
    if (oldStyle) {
      windowName = "MainWindow";

      x = -1;
      y = -1;

      width = context.getWidth();
      height = context.getHeight();

      windowTitle = "Constellatia";

      windowFields.add(line, this.context.getEventLog().isEscapeEnabled());
      return;
    }

    // "CreateWindow:Login:W1:C,100:300,200:Sign in" gives x -1 (centred), y 100, width 300, height
    // 200 and title "Sign in".
    String[] splits = StringUtil.split(line, ':');

    String fieldsName = splits[1];
    // This stores the cached ComponentList itself, not a copy; it is null for an unknown type.
    windowFields = (ComponentList) windowTypes.get(fieldsName);
    if (windowFields == null) {
      System.out.println("Error: Unknown window type:" + fieldsName);
    }

    windowName = splits[2];

    String[] coords = StringUtil.split(splits[3], ',');

    if (coords[0].startsWith("C")) { // Centered
      x = -1;
    } else {
      x = Integer.parseInt(coords[0]);
    }

    if (coords[1].startsWith("C")) { // Centered
      y = -1;
    } else {
      y = Integer.parseInt(coords[1]);
    }

    String[] sizes = StringUtil.split(splits[4], ',');

    width = Integer.parseInt(sizes[0]);
    height = Integer.parseInt(sizes[1]);

    windowTitle = joinFrom(splits, ':', 5);
  }

  private void parseCreatePage(String line) {
    complete = true;

    // Format is CreatePage:window:grid:type:target; windowFields is null when the type is not
    // cached.
    String[] splits = StringUtil.split(line, ':');

    windowName = splits[1];
    gridPath = splits[2];

    windowTypeName = splits[3];
    windowFields = (ComponentList) windowTypes.get(windowTypeName);
    pageTarget = splits[4];
  }

  private void parseCompat(String line) {
    complete = true;

    String[] splits = StringUtil.split(line, ':');

    // Only the second piece is kept, so text after a further ':' is dropped.
    if (splits.length > 1) {
      compat = splits[1];
    }
  }

  private void parseForm(String line) {
    complete = true;

    String[] splits = StringUtil.split(line, ':');

    formName = joinFrom(splits, ':', 1);
  }

  private void parseProtocol(String line) {
    complete = true;

    String[] splits = StringUtil.split(line, ':');

    // The text after the first ':' is read by UtilityEvent.parseHex, as is the Droplet version
    // below; PT is parsed as decimal instead.
    protocolVersion = UtilityEvent.parseHex(joinFrom(splits, ':', 1));
  }

  private void parsePt(String line) {
    complete = true;

    String[] splits = StringUtil.split(line, ':');

    pt = Integer.parseInt(joinFrom(splits, ':', 1));
  }

  private void parseDroplet(String line) {
    complete = true;

    String[] splits = StringUtil.split(line, ':');

    dropletVersion = UtilityEvent.parseHex(joinFrom(splits, ':', 1));
  }

  private void parseDsvt(String line) {
    complete = true;

    String[] splits = StringUtil.split(line, ':');

    dsvt = joinFrom(splits, ':', 1);
  }

  private void parseDvt(String line) {
    complete = true;

    String[] splits = StringUtil.split(line, ':');

    dvt = joinFrom(splits, ':', 1);
  }

  private void parseDm(String line) {
    complete = true;

    String[] splits = StringUtil.split(line, ':');

    // A line with no ':' leaves dmName null and sets dmValue to "".
    if (splits.length > 1) {
      dmName = splits[1];
    }

    dmValue = joinFrom(splits, ':', 2);
  }

  private void parseAurl(String line) {
    complete = true;

    String[] splits = StringUtil.split(line, ':');

    aurl = joinFrom(splits, ':', 1);
  }

  private void parseSvUrl(String line) {
    complete = true;

    String[] splits = StringUtil.split(line, ':');

    svUrl = joinFrom(splits, ':', 1);
  }

  // The URLs arrive form-encoded
  private void parseDocumentUrls(String line) {
    complete = true;

    // Because the line is split on ':', each URL's own colons must arrive percent-encoded. An
    // invalid URL leaves its field null without marking the message.
    String[] splits = StringUtil.split(line, ':');

    if (splits.length > 1) {
      try {
        documentUrl = new URL(decodeUrl(splits[1]));
      } catch (MalformedURLException merl) {
      }
    }

    if (splits.length > 2) {
      try {
        secondaryUrl = new URL(decodeUrl(splits[2]));
      } catch (MalformedURLException merl) {
      }
    }
  }

  private void parsePrint(String line) {
    complete = true;

    String[] splits = StringUtil.split(line, ':');

    printTarget = joinFrom(splits, ':', 1);
  }

  /**
   * "ShWrkDlg:1:Saving:Please wait" gives showFlag true, title "Saving" and dmValue "Please wait".
   * SWDS lines have no flag, so their title is the second piece.
   */
  private void parseDialogValues(String line) {
    complete = true;

    String[] items = StringUtil.split(line, ':', true);

    if (items.length > 1) {
      if (showWorkDialogCode == messageType) {
        showFlag = items[1].equals("1");

        if (items.length > 2) {
          dialogTitle = items[2];
          dmValue = joinFrom(items, ':', 3);
        }
      } else {
        dialogTitle = items[1];
        dmValue = joinFrom(items, ':', 2);
      }
    }
  }

  /**
   * The first matching prefix wins, so table order matters. "YES:ServerError:..." gives 19, not 1,
   * and "::END" is matched before ":".
   */
  private static int lookupType(String line) {
    for (int i = 0; i < messageTypes.length; i++) {
      if (line.startsWith((String) messageTypes[i][0])) {
        return ((Integer) messageTypes[i][1]).intValue();
      }
    }

    System.out.println("ERROR: Didn't recognize '" + line + "'");

    return -1;
  }

  /**
   * '+' becomes a space and "%XY" becomes the character with hex code XY, so "a%2Fb+c" gives "a/b
   * c". An invalid hex pair is dropped. A '%' with fewer than two characters after it is dropped,
   * and those characters are kept.
   */
  private String decodeUrl(String param) {
    StringBuffer outbuf = new StringBuffer();
    int len = param.length();

    for (int i = 0; i < len; i++) {
      char ch = param.charAt(i);

      if (ch == '+') {
        outbuf.append(' ');
      } else if (ch == '%') {
        if (i + 2 < len) {
          String ecstr = param.substring(i + 1, i + 3);
          try {
            ch = (char) (Integer.parseInt(ecstr, 16));
            outbuf.append(ch);
          } catch (Throwable ch2) {
          }
          i += 2;
        }
      } else {
        outbuf.append(ch);
      }
    }

    return outbuf.toString();
  }

  public String getDialogTitle() {
    return dialogTitle;
  }

  public boolean hasMsgBox() {
    return hasMsgBox;
  }

  private void parseSvUrlLine(String line) {
    complete = true;

    // Format is SvUrl:key:url, and the split uses the event log's escape setting.
    String[] items = StringUtil.split(line, ':', context.getEventLog().isEscapeEnabled());

    dialogKey = items[1];

    String urlStr = joinFrom(items, ':', 2);

    try {
      targetUrl = new URL(urlStr);
    } catch (MalformedURLException merl) {
      messageType = -1;

      System.out.println("Error: Malformed URL: " + urlStr);
    }
  }

  private void parsePrintLine(String line) {
    complete = true;

    String[] items = StringUtil.split(line, ':');

    if (items.length > 1) {
      windowName = items[1];
    }

    // Everything after the window name is stored as gridData.
    gridData = joinFrom(items, ':', 2);
  }

  private void parseAuthExpr(String line) {
    complete = true;

    String[] items = StringUtil.split(line, ':');

    aurl = joinFrom(items, ':', 1);
  }

  private void parseSecure(String line) {
    complete = true;

    String[] items = StringUtil.split(line, ':');

    sequence = Integer.parseInt(joinFrom(items, ':', 1));
  }

  private void parseDialogMessage(String line) {
    complete = true;

    line = StringUtil.unescape(line, context.getEventLog().getEncoding());

    String[] items = StringUtil.split(line, ':');

    dialogMessage = joinFrom(items, ':', 1);
  }

  /**
   * args is set only by a successful parseArgs. Indexes past the end return null.
   */
  public String getArgument(int count) {
    if (count < args.size()) {
      return ((String) args.elementAt(count));
    } else {
      return null;
    }
  }

  public String getArgumentAlias(int count) {
    return getArgument(count);
  }

  private void parseArgs(String line, int limit) {
    complete = true;

    String[] items = StringUtil.split(line, ':', true);

    // The line must hold the tag plus exactly limit pieces. With limit 2, "DRIP:a:b" gives args
    // [a, b], while "DRIP:a" sets the type to -1 and leaves args unchanged.
    if (items.length != (limit + 1)) {
      messageType = -1;

      System.out.println("Unexpected number of args ("
          + Integer.toString(items.length - 1) + " vs expected "
          + Integer.toString(limit) + ") parsing: " + line);
      return;
    }

    args = new Vector();

    for (int i = 1; i <= limit; i++) {
      args.addElement(items[i]);
    }
  }

  public void parseCdaArgs(String line) {
    parseArgs(line, 6);
  }

  public void parseAwiArgs(String line) {
    parseArgs(line, 5);
  }

  public void parseAwaiArgs(String line) {
    parseArgs(line, 6);
  }

  public void parseDlhiArgs(String line) {
    parseArgs(line, 1);
  }

  public void parseAwpArgs(String line) {
    parseArgs(line, 7);
  }

  public void parseAwbtfArgs(String line) {
    parseArgs(line, 2);
  }

  public void parseDlsiArgs(String line) {
    parseArgs(line, 4);
  }

  /**
   * @return the flag sent with ShowWorkDialog
   */
  public boolean isShowFlag() {
    return showFlag;
  }

  /**
   * Text sent with AREQ, SWDS or ShowWorkDialog.
   *
   * @return the value
   */
  public String getDmValueCopy() {
    return dmValue;
  }

  public void parseLgCxt(String line) {
    complete = true;

    String[] items = StringUtil.split(line, ':', true);

    // aurl and svUrl are set only when there are exactly three pieces; otherwise the message
    // completes with neither set.
    if (items.length == 3) {
      aurl = items[1];
      svUrl = items[2];
    }
  }
}
