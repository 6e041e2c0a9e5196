# Every widget kind the client builds, for standin.AppServer with its web folder:
#   java -cp target/classes standin.AppServer stubs/standin/widgets.app 8194 8080 stubs/standin/www
#   java -cp target/classes standin.AppletHost address=127.0.0.1 port=8194 calc=Demo width=640 height=560 imagedir=http://127.0.0.1:8080/images
CreateWindowType:All
:lbl:L:A label:0,0:0,0:WEST
:name:E::1,0:1,0:WEST
:name:A:sendpreview:1
:name:A:eb:go
:go:B:Go:2,0:0,0:CENTER
:chk:C:Check me:0,1:0,0:WEST
:pick:D:Red,Green,Blue:1,1:0,0:WEST
:lst:List:One,Two,Three:2,1:0,2:WEST
:lst:A:sendpreview:1
:txt:T:20,3:0,2:1,0:WEST
:grp:P::0,0:0,0:CENTER
:r1:O:grp,Yes:1,2:0,0:WEST
:r2:O:grp,No:2,2:0,0:WEST
:ib:I:button:0,3:0,0:CENTER
:il:IL::1,3:0,0:CENTER
:il:A:imageredirectorurl::8080/DropletSupport/DropletRedirector.dll?URL=
:il:A:imageurl:http://127.0.0.1:8080/images/link.gif
:il:A:linktourl:http://www.example.org/
:ab:AB::2,3:0,0:CENTER
:ab:A:imageredirectorurl::8080/DropletSupport/DropletRedirector.dll?URL=
:ab:A:adcgiurl:http://127.0.0.1:8080/ad.txt
:rt:RT::0,4:1,1:CENTER
:tree:TR::1,4:1,1:CENTER
:tree:A:na-0:Fruit
:tree:A:na-0,0:Apple
:tree:A:na-0,1:Pear
:tree:A:tr_exp-0:1
:tbl:G2::2,4:1,1:CENTER
:tbl:A:t_ms:3,2
:tbl:A:t_cl_0:Name
:tbl:A:t_cl_1:Qty
:tbl:A:t_cw_0:6000
:tbl:A:t_cw_1:3000
:gw:Grid:2,1,2,1:0,5:1,0:CENTER
:cell:L:Cell:0,0:0,0:WEST
::GridEnd
:gw:A:Selectable:1
:im:IM:map:1,5:0,0:CENTER
:im:A:imagef:map
:im:A:imagesize:1
:pages:N::2,5:1,0:CENTER
:split:SpP::0,6:1,1:CENTER
:top:G:split:0,0:1,1:CENTER
:a:L:Above the divider:0,0:0,0:WEST
:bottom:G:split:0,0:1,1:CENTER
:b:L:Below the divider:0,0:0,0:WEST
:mb:U:M21file\nFile\n2\nN11open\nOpen\nN11quit\nQuit
:wc:WC
END_OF_FIELDS
# a window has one menu bar: M's menu bar is in a second window, as U's takes MainWindow's
CreateWindowType:Menus
:mn:M:Actions,Run,Stop
:ml:L:Actions is in this window's menu bar:0,0:0,0:WEST
END_OF_FIELDS
CreateWindowType:Page
:pl:L:A page:0,0:0,0:WEST
END_OF_FIELDS
CreateWindow:All:MainWindow:C,C:640,560:All widgets
CreateWindow:Menus:Factions:660,0:260,100:Menus
CreatePage:MainWindow:pages:Page:page1
# a page stays hidden until it is made visible
YES:page1:MainPanel:visible:1
YES:MainWindow:rt:append:Rich text with a link to www.example.org
YES:MainWindow:pick:0:Blue
# a harmless mistake the client reports: there is no widget "nosuch"
YES:MainWindow:nosuch:=:ignored
@on A|MainWindow|tbl|t_req|1,
YES:MainWindow:tbl:t_vx_1,0,0:s-Apple
YES:MainWindow:tbl:t_:s-3
YES:MainWindow:tbl:t_:s-Pear
YES:MainWindow:tbl:t_:s-5
YES:MainWindow:tbl:t_:s-Plum
YES:MainWindow:tbl:t_:s-7
@on A|MainWindow|go
YES:MainWindow:lbl:=:Go pressed
