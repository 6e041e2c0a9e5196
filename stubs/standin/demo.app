# Example application for standin.AppServer: a window with a label, a text field and a button.
# A field line is  :<name>:<type>:<options>:<column>,<row>:<stretch x>,<stretch y>:<anchor>
CreateWindowType:Demo
:lbl:L:Hello:0,0:1,0:WEST
:name:E::0,1:1,0:WEST
:ok:B:OK:0,2:0,0:CENTER
END_OF_FIELDS
CreateWindow:Demo:MainWindow:C,C:300,200:Demo
YES:MainWindow:lbl:=:Welcome to the demo
@on A|MainWindow|ok
YES:MainWindow:lbl:=:You pressed OK
